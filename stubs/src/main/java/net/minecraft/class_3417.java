// Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14709 = new class_3414("minecraft:entity.player.levelup");
    public static final class_3414 field_14981 = new class_3414("minecraft:block.end_portal.spawn");
}

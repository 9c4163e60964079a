// Stand-in for Minecraft's ParticleTypes (class_2398): the particles the mod spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11207 = new class_2394("minecraft:end_rod");
    public static final class_2394 field_11211 = new class_2394("minecraft:happy_villager");
    public static final class_2394 field_11248 = new class_2394("minecraft:firework");
}

// Stand-in for Minecraft's AdvancementRewards (class_170); only the empty rewards are modelled.
package net.minecraft;

public final class class_170 {
    public static final class_170 field_1167 = new class_170();
}

// Stand-in for Minecraft's EntityAttributes (class_5134): the attributes the mod names.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = new class_6880<>(new class_1320("minecraft:generic.max_health"));
    public static final class_6880<class_1320> field_23721 = new class_6880<>(new class_1320("minecraft:generic.attack_damage"));
    public static final class_6880<class_1320> field_47760 = new class_6880<>(new class_1320("minecraft:generic.scale"));
}

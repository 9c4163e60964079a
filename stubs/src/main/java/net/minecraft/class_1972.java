// Stand-in for Minecraft's BiomeKeys (class_1972): the biome the mod names.
package net.minecraft;

public final class class_1972 {
    public static final class_5321<?> field_9461 = class_5321.of("minecraft:worldgen/biome", "minecraft:nether_wastes");
}

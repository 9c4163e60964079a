// Stand-in for Minecraft's Blocks (class_2246): the block constants the mod names.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_9987 = get("minecraft:bedrock");
    public static final class_2248 field_10034 = get("minecraft:chest");
    public static final class_2248 field_10219 = get("minecraft:grass_block");
    public static final class_2248 field_10566 = get("minecraft:dirt");
    /** Air, which the stand-in itself needs: absent blocks, isAir and breaking. */
    public static final class_2248 AIR = get("minecraft:air");

    private static class_2248 get(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id));
    }
}

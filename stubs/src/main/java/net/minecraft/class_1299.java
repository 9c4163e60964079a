// Stand-in for Minecraft's EntityType (class_1299): creates the entity class the game uses for each id.
package net.minecraft;

/**
 * The game gives every entity type a factory and more settings; here a type holds only its spawn
 * group, and a type that is no mob gets null where the game uses a misc group.
 */
public class class_1299<T extends class_1297> {
    public static final class_1299<?> field_22281 = of("minecraft:piglin", class_1311.field_6302);
    public static final class_1299<?> field_6050 = of("minecraft:zombified_piglin", class_1311.field_6302);
    public static final class_1299<?> field_6107 = of("minecraft:ghast", class_1311.field_6302);
    public static final class_1299<?> field_6102 = of("minecraft:magma_cube", class_1311.field_6302);
    public static final class_1299<?> field_21973 = of("minecraft:hoglin", class_1311.field_6302);
    public static final class_1299<?> field_25751 = of("minecraft:piglin_brute", class_1311.field_6302);
    public static final class_1299<?> field_6076 = of("minecraft:wither_skeleton", class_1311.field_6302);
    public static final class_1299<?> field_6099 = of("minecraft:blaze", class_1311.field_6302);
    public static final class_1299<?> field_23214 = of("minecraft:strider", class_1311.field_6294);
    public static final class_1299<?> field_23696 = of("minecraft:zoglin", class_1311.field_6302);

    /** Null for entities that are no mob (items, displays, players). */
    private final class_1311 spawnGroup;

    public class_1299(class_1311 spawnGroup) {
        this.spawnGroup = spawnGroup;
    }

    /** The registered type of that id; registers it first when the registries are still loading. */
    private static class_1299<?> of(String id, class_1311 spawnGroup) {
        class_2960 key = class_2960.method_60654(id);
        if (class_7923.field_41177.containsId(key)) return class_7923.field_41177.method_10223(key);
        return class_2378.method_10230(class_7923.field_41177, key, new class_1299<>(spawnGroup));
    }

    public class_1311 getSpawnGroup() {
        return spawnGroup;
    }

    /** Players can't be created this way, as in the game. */
    @SuppressWarnings("unchecked")
    public T method_5883(class_1937 world) {
        // Picks the class by matching the id string, so only the listed ids get their own class,
        // where each game type is built by its own factory.
        class_1297 entity = switch (toString()) {
            case "minecraft:player" -> null;
            case "minecraft:piglin" -> new class_4836(this, world);
            case "minecraft:piglin_brute" -> new class_5419(this, world);
            case "minecraft:zoglin" -> new class_5136(this, world);
            case "minecraft:hoglin" -> new class_4760(this, world);
            case "minecraft:phantom" -> new class_1593(this, world);
            case "minecraft:wandering_trader" -> new class_3989(this, world);
            case "minecraft:item" -> new class_1542(this, world);
            case "minecraft:text_display" -> new class_8113.class_8123(this, world);
            default -> spawnGroup == null ? new class_1297(this, world) : new class_1308(this, world);
        };
        return (T) entity;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41177.getId(this));
    }
}

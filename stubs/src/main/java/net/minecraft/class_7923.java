// Stand-in for Minecraft's Registries (class_7923): blocks, items and entity types read from vanilla-ids.txt.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>("minecraft:air");
    public static final class_2378<class_1792> field_41178 = new class_2378<>("minecraft:air");
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>("minecraft:pig");

    static {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(class_7923.class.getResourceAsStream("/vanilla-ids.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ");
                if (parts.length != 2 || line.startsWith("#")) continue;
                class_2960 id = class_2960.method_60654(parts[1]);
                switch (parts[0]) {
                    case "block", "falling" -> {
                        class_2378.method_10230(field_41175, id, parts[0].equals("falling") ? new class_2346() : new class_2248());
                        // Each block id also gets a plain item here, not a BlockItem as in
                        // Minecraft.
                        class_2378.method_10230(field_41178, id, new class_1792(new class_1792.class_1793()));
                    }
                    case "item" -> class_2378.method_10230(field_41178, id, new class_1792(new class_1792.class_1793()));
                    case "monster", "creature", "misc" -> {
                        // Creating the first type runs class_1299's own constants, which may register this id.
                        class_1299<?> type = new class_1299<>(parts[0].equals("monster") ? class_1311.field_6302 : parts[0].equals("creature") ? class_1311.field_6294 : null);
                        if (!field_41177.containsId(id)) class_2378.method_10230(field_41177, id, type);
                    }
                    default -> throw new IllegalStateException("Unknown kind in vanilla-ids.txt: " + line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read vanilla-ids.txt", e);
        }
    }
}

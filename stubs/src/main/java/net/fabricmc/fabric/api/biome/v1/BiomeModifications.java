// Stand-in for Fabric API's BiomeModifications: spawn entries added to the biomes a selector picks.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_5321;

public final class BiomeModifications {
    public record SpawnEntry(Predicate<BiomeSelectionContext> selector, class_1311 group, class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
    }

    private static final List<SpawnEntry> SPAWNS = new ArrayList<>();

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, class_1311 group, class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
        SPAWNS.add(new SpawnEntry(selector, group, type, weight, minGroupSize, maxGroupSize));
    }

    /** The entries whose selector picks the given biome, in the order they were added. */
    public static List<SpawnEntry> spawnsOf(class_5321<?> biome) {
        List<SpawnEntry> result = new ArrayList<>();
        for (SpawnEntry entry : SPAWNS) {
            if (entry.selector().test(() -> biome)) result.add(entry);
        }
        return result;
    }
}

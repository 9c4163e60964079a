/*
 * Data holder for the mod's settings: a list of biome ids for paint brushes with six defaults, and
 * a list of phases. Each phase has a name, a block count, lists of block and reward ids, and
 * hostile, passive and raid mob pools with spawn chances.
 */
package com.obnevio.simpleoneblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModConfig {
    public List<String> paintBiomes = new ArrayList<>(Arrays.asList(
            "minecraft:nether_wastes", "minecraft:the_end", "minecraft:cherry_grove",
            "minecraft:badlands", "minecraft:mushroom_fields", "minecraft:deep_dark"
    ));

    /**
     * Starts empty; no default phases are built here.
     */
    public List<PhaseData> phases = new ArrayList<>();

    public static class PhaseData {
        public String name = "Phase Name";
        public int blocksRequired = 100;
        public List<String> blocks = new ArrayList<>();
        public List<String> rewards = new ArrayList<>();

        // --- Mob pools ---
        public double hostileMobChance = 0.0;
        public List<String> hostileMobs = new ArrayList<>();

        public double passiveMobChance = 0.0;
        public List<String> passiveMobs = new ArrayList<>();

        public List<String> raidMobs = new ArrayList<>();

        public PhaseData() {}

        /**
         * Keeps the given lists as they are rather than copying them, and leaves the mob pools
         * empty with both chances at 0.0.
         */
        public PhaseData(String name, int blocksRequired, List<String> blocks, List<String> rewards) {
            this.name = name;
            this.blocksRequired = blocksRequired;
            this.blocks = blocks;
            this.rewards = rewards;
        }
    }
}

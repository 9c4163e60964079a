/*
 * Holds the wandering-trader trades for the mod. They are read from a JSON file in the Fabric
 * config directory, or a built-in default list is written there if that file does not exist.
 * loadConfig is the entry point. It either parses the file into configData or calls
 * generateDefaultConfig, which fills configData and writes it out. The static configData and
 * loadedTrades are shared state. After any successful load, loadedTrades is the same list object
 * as configData.trades.
 */
package com.obnevio.simpleoneblock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class TradesConfig {
    /**
     * Pretty printing writes one field per line, so the generated file and its guide stay readable
     * for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is initialised, from the Fabric loader's config directory.
     */
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "oneblock-trades.json");

    /**
     * Mirrors the JSON file's top-level object, since Gson maps its public fields _guide and
     * trades to keys of the same names. _guide is written out as instructions and read back, but
     * nothing here uses its contents.
     */
    public static class TradeConfigWrapper {
        public List<String> _guide = new ArrayList<>(Arrays.asList(
                "=== SIMPLE ONEBLOCK WANDERING TRADER GUIDE ===",
                "inputItem: The ID of the item the player must pay (e.g., 'minecraft:emerald').",
                "inputAmount: The cost per trade.",
                "outputItem: The ID of the item the trader will give the player.",
                "outputAmount: The amount of the item given.",
                "maxUses: How many times this specific trade can be used before it locks.",
                "experience: How much XP the trader drops when the trade is completed.",
                "priceMultiplier: How much the price increases when in high demand (Vanilla default is 0.05)."
        ));
        public List<TradeEntry> trades = new ArrayList<>();
    }

    /**
     * Replaced as a whole by a successful parse, so code that keeps an old reference will not see
     * reloaded data.
     */
    public static TradeConfigWrapper configData = new TradeConfigWrapper();
    /**
     * Points at configData.trades rather than a copy, so readers should fetch this field again
     * after each load instead of caching the list.
     */
    public static List<TradeEntry> loadedTrades = new ArrayList<>();

    /**
     * Reads the file if it exists, otherwise writes the defaults. If reading fails or the file is
     * empty, configData and loadedTrades keep their previous values (an empty list on first
     * load).
     */
    public static void loadConfig() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Gson builds the wrapper through its no-argument constructor, so a key missing
                // from the JSON keeps its initial value. For example, a file with only "_guide"
                // yields an empty trades list.
                TradeConfigWrapper loaded = GSON.fromJson(reader, TradeConfigWrapper.class);
                // An empty file parses to null; keep the current trades in that case
                if (loaded != null) {
                    configData = loaded;
                    loadedTrades = configData.trades;
                }
                SimpleOneBlockMAIN.LOGGER.info("Successfully loaded custom wandering trades!");
            } catch (IOException | JsonParseException e) {
                SimpleOneBlockMAIN.LOGGER.error("Failed to load trader config!", e);
            }
        } else {
            generateDefaultConfig();
        }
    }

    /**
     * Appends the defaults to the current configData.trades, makes them live and then saves them.
     * Both callers reach it only when the file is absent.
     */
    private static void generateDefaultConfig() {
        configData.trades.add(new TradeEntry("minecraft:dirt", 64, "minecraft:oak_sapling", 1, 16, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:oak_log", 16, "minecraft:spruce_sapling", 1, 12, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:oak_log", 16, "minecraft:birch_sapling", 1, 12, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:wheat_seeds", 16, "minecraft:grass_block", 4, 12, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:cobblestone", 32, "minecraft:granite", 16, 16, 1, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:stone", 32, "minecraft:deepslate", 32, 16, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:clay_ball", 16, "minecraft:terracotta", 16, 16, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:dirt", 32, "minecraft:sand", 32, 16, 1, 0.05f));

        configData.trades.add(new TradeEntry("minecraft:cobblestone", 32, "minecraft:water_bucket", 1, 4, 5, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:coal", 16, "minecraft:lava_bucket", 1, 4, 8, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:charcoal", 16, "minecraft:torch", 32, 16, 1, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:copper_ingot", 6, "minecraft:lantern", 4, 12, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:rotten_flesh", 32, "minecraft:leather", 1, 10, 3, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:bone", 16, "minecraft:bone_meal", 16, 12, 3, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:feather", 16, "minecraft:string", 16, 16, 1, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:gravel", 32, "minecraft:flint", 8, 10, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:sugar", 16, "minecraft:honeycomb", 4, 10, 3, 0.05f));

        configData.trades.add(new TradeEntry("minecraft:string", 32, "minecraft:name_tag", 1, 5, 10, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:string", 16, "minecraft:lead", 2, 8, 3, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:leather", 12, "minecraft:saddle", 1, 4, 10, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:lapis_block", 2, "minecraft:experience_bottle", 8, 12, 5, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:wheat", 32, "minecraft:emerald", 1, 10, 5, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:gold_ingot", 8, "minecraft:emerald", 4, 12, 5, 0.05f));

        configData.trades.add(new TradeEntry("minecraft:iron_block", 2, "minecraft:diamond", 2, 8, 10, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:redstone", 16, "minecraft:glowstone_dust", 16, 16, 2, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:gold_block", 4, "minecraft:ancient_debris", 1, 4, 20, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:blaze_rod", 4, "minecraft:ender_pearl", 4, 12, 5, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:ender_pearl", 2, "minecraft:end_stone", 16, 12, 4, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:emerald", 24, "minecraft:totem_of_undying", 1, 1, 30, 0.05f));
        configData.trades.add(new TradeEntry("minecraft:diamond_block", 2, "minecraft:netherite_upgrade_smithing_template", 1, 2, 30, 0.05f));

        // Set before the file is written, so the defaults apply in memory even if saving fails.
        loadedTrades = configData.trades;

        // FileWriter creates or truncates the file. If it cannot be created, the file stays absent
        // and the next loadConfig call comes back here.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(configData, writer);
            SimpleOneBlockMAIN.LOGGER.info("Generated default simpleoneblock-trades.json config with instruction guide!");
        } catch (IOException e) {
            SimpleOneBlockMAIN.LOGGER.error("Failed to generate default trader config!", e);
        }
    }
}

/*
 * Checks three features by starting the real server in a child JVM through ServerRun and reading
 * its printed lines: the biome paint brush (tooltip, two-corner painting, corner markers),
 * wandering trader offers taken from config/oneblock-trades.json, and the extra nether wastes
 * spawn entries. Each test writes a world type into server.properties, sends a script of console
 * lines to start, and asserts on the stdout and stderr text. A single ServerRun keeps its game
 * directory, so a later start sees the config files and world that an earlier start left behind.
 */
package com.obnevio.simpleoneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BrushTradesSpawnsTest {
    /**
     * The custom data sets TargetBiome, so this held brush is an assigned one; a bare "hold Steve
     * simpleoneblock:biome_paint" gives the blank template instead.
     */
    private static final String CHERRY_BRUSH = "hold Steve simpleoneblock:biome_paint {TargetBiome:\"minecraft:cherry_grove\"}";

    /**
     * JUnit makes a fresh directory for each test; tests that start more than one server resolve
     * named subdirectories so that each server has its own game directory.
     */
    @TempDir
    Path dir;

    @Test
    void tooltipShowsTheTargetBiomeOrTheBlankTemplate() throws Exception {
        // The assigned brush shows three tooltip lines (biome, 64-block range, full column) and
        // the blank brush shows only the unassigned line, so four lines are expected in all.
        ServerRun run = new ServerRun(dir, ServerRun.NORMAL_WORLD).start("join Steve", CHERRY_BRUSH, "tooltip Steve",
                "hold Steve simpleoneblock:biome_paint", "tooltip Steve");

        assertEquals(List.of("  tooltip: Target Biome: minecraft:cherry_grove", "  tooltip: Max Range: 64 Blocks", "  tooltip: Height: Full World Column",
                "  tooltip: Target Biome: Unassigned (Blank Template)"), run.linesWith("tooltip:"));
    }

    @Test
    void brushPaintsTheBiomeBetweenTwoCornersOverTheWholeColumn() throws Exception {
        // The blank brush is used first and refused. With the cherry brush, 2 64 2 becomes corner
        // 1, and 80 64 2 is refused because its x span of 78 exceeds 64. Corner 1 survives that
        // refusal, so the click on 40 64 5 paints 2..40 by 2..5. The brush is then held again to
        // show that a plain use stores a corner, a sneaking use cancels it, and the next use
        // starts over.
        ServerRun run = new ServerRun(dir, ServerRun.NORMAL_WORLD).start("join Steve",
                "place 2 64 2 minecraft:stone", "place 40 64 5 minecraft:stone", "place 80 64 2 minecraft:stone",
                "hold Steve simpleoneblock:biome_paint", "use Steve",
                CHERRY_BRUSH, "tp Steve 2.5 65 2.5", "look Steve 2 64 2", "use Steve",
                "tp Steve 80.5 65 2.5", "look Steve 80 64 2", "use Steve",
                "tp Steve 40.5 65 5.5", "look Steve 40 64 5", "use Steve", "tooltip Steve",
                "biome 0 -64 0", "biome 43 319 7", "biome 20 100 4", "biome 44 0 0", "biome -1 0 0", "biome 0 0 8",
                CHERRY_BRUSH, "use Steve", "use Steve sneak", "use Steve");

        assertTrue(run.has("Steve <- [action bar] This paint brush is blank! You must earn one from a phase chest."), run.out);
        // Index 0 is the blank-brush refusal, which is checked on its own above, so the sublist
        // begins at the first corner message.
        assertEquals(List.of("Steve <- [action bar] Corner 1 set! Click another corner to paint.",
                "Steve <- [action bar] Selection is too large! Maximum range is 64 blocks.",
                "Steve <- [action bar] Biome painted successfully from top to bottom!",
                "Steve <- [action bar] Corner 1 set! Click another corner to paint.",
                "Steve <- [action bar] Biome selection cancelled.",
                "Steve <- [action bar] Corner 1 set! Click another corner to paint."), run.linesWith("[action bar]").subList(1, 7));
        // Feedback is switched off and back on exactly once, around the single successful paint.
        assertEquals(List.of("gamerule sendCommandFeedback set to false", "gamerule sendCommandFeedback set to true"), run.linesWith("sendCommandFeedback"));
        // Neither command feedback about biome entries nor a too-many-blocks error may reach the
        // output during the paint.
        assertFalse(run.has("biome entries") || run.has("Too many blocks"), run.out);
        assertTrue(run.has("sound minecraft:block.end_portal.spawn at 40 64 5"), run.out);
        // The hand is empty at some point in the run, which is why the script gives Steve the
        // cherry brush again before the last three uses.
        assertTrue(run.has("Steve holds empty"), run.out);
        // Biomes are stored in 4x4x4 cells, so painting x 2..40 and z 2..5 fills x 0..43 and z
        // 0..7. The first three probes fall inside that area at -64, 319 and 100, which shows the
        // full column was painted. The probes at x 44, x -1 and z 8 fall just outside and stay
        // plains.
        assertEquals(List.of("minecraft:cherry_grove", "minecraft:cherry_grove", "minecraft:cherry_grove", "minecraft:plains", "minecraft:plains", "minecraft:plains"),
                run.linesWith("biome at").stream().map(line -> line.substring(line.indexOf(": ") + 2)).toList());
    }

    @Test
    void markersOutlineTheLookedAtBlockOrOnlyTheStoredCornerInBothModes() throws Exception {
        // Each mode runs in its own subdirectory because setup mode is saved with the world.
        for (String mode : new String[]{"sp", "mp"}) {
            // Steve looks at stone at 3 64 0 for 18 ticks before the entity dump and one tick
            // after it. He then uses the brush to store that block as corner 1, looks at 0 64 0
            // for 20 ticks, and finally empties his hand.
            ServerRun run = new ServerRun(dir.resolve(mode), ServerRun.ONE_BLOCK_WORLD).start("join Steve", "Steve /simpleoneblock setup " + mode,
                    "tick", "place 3 64 0 minecraft:stone", CHERRY_BRUSH, "look Steve 3 64 0", "tick 18", "entities", "tick",
                    "use Steve", "look Steve 0 64 0", "tick 20", "hold Steve none", "tick");

            List<String> markers = run.linesWith("particle minecraft:end_rod");
            assertEquals(24, markers.size(), run.out);
            // The x must be 3.x or 4.x and the z must be 0.x or 1.x, at y 65.05, so every particle
            // traces the top face of 3 64 0. That holds even while Steve looks at 0 64 0, because
            // the stored corner then replaces the looked-at block.
            assertTrue(markers.stream().allMatch(line -> line.matches("particle minecraft:end_rod at [34]\\.\\d0 65\\.05 [01]\\.\\d0 count 1")), run.out);
            // The player line from "entities" comes before any particle, so no marker is printed
            // during the first 18 ticks of looking.
            assertTrue(run.out.indexOf("entity minecraft:player") < run.out.indexOf("particle minecraft:end_rod"), run.out);
            assertEquals(1, run.count("Biome selection cancelled."), run.out);
            // The empty hand is reported before the cancel message, so emptying the hand is what
            // clears the stored corner.
            assertTrue(run.out.indexOf("Steve holds empty") < run.out.indexOf("Steve <- [action bar] Biome selection cancelled."), run.out);
        }
    }

    @Test
    void wanderingTraderGetsUpToNineConfiguredOffersAndSkipsUnknownItems() throws Exception {
        // On its first start the server writes the default trades file, which the test reads back
        // after the run.
        ServerRun defaults = new ServerRun(dir.resolve("defaults"), ServerRun.NORMAL_WORLD).start("summon minecraft:wandering_trader 5 65 5", "entities");
        Set<String> configured = new HashSet<>();
        // Each configured trade is rendered in the same text form that the entity dump uses for an
        // offer, so the two can be compared as strings.
        for (JsonElement trade : JsonParser.parseString(defaults.read("config/oneblock-trades.json")).getAsJsonObject().getAsJsonArray("trades")) {
            JsonObject t = trade.getAsJsonObject();
            configured.add(t.get("inputAmount").getAsInt() + " " + t.get("inputItem").getAsString() + " -> " + t.get("outputAmount").getAsInt() + " "
                    + t.get("outputItem").getAsString() + " (max uses " + t.get("maxUses").getAsInt() + ", xp " + t.get("experience").getAsInt()
                    + ", price multiplier " + t.get("priceMultiplier").getAsFloat() + ")");
        }
        List<String> offers = offersOf(defaults);
        // Exactly nine offers, all distinct (the HashSet size is also 9), and each one must come
        // from the configured list.
        assertEquals(9, offers.size(), defaults.out);
        assertEquals(9, new HashSet<>(offers).size(), defaults.out);
        assertTrue(configured.containsAll(offers), defaults.out);

        // The second trade names an unknown item, so the trader should get only the
        // dirt-for-diamond offer; priceMultiplier is read as a float and prints as 0.2.
        ServerRun few = new ServerRun(dir.resolve("few"), ServerRun.NORMAL_WORLD).trades("{\"trades\": ["
                + "{\"inputItem\": \"minecraft:dirt\", \"inputAmount\": 8, \"outputItem\": \"minecraft:diamond\", \"outputAmount\": 1, \"maxUses\": 3, \"experience\": 4, \"priceMultiplier\": 0.2},"
                + "{\"inputItem\": \"minecraft:no_such_item\", \"inputAmount\": 1, \"outputItem\": \"minecraft:emerald\", \"outputAmount\": 1, \"maxUses\": 1, \"experience\": 1, \"priceMultiplier\": 0.05}]}")
                .start("summon minecraft:wandering_trader 5 65 5", "entities");
        assertEquals(List.of("8 minecraft:dirt -> 1 minecraft:diamond (max uses 3, xp 4, price multiplier 0.2)"), offersOf(few));
    }

    @Test
    void emptyOrMalformedTradesFileIsLoggedAndTheServerStillStarts() throws Exception {
        // An empty trades file leaves the trader with no offers. The broken file is started with
        // no script at all, only the stop line that start appends.
        ServerRun empty = new ServerRun(dir.resolve("empty"), ServerRun.NORMAL_WORLD).trades("").start("summon minecraft:wandering_trader 5 65 5", "entities");
        ServerRun broken = new ServerRun(dir.resolve("broken"), ServerRun.NORMAL_WORLD).trades("{\"trades\": [ broken").start();

        assertTrue(empty.linesWith("entity minecraft:wandering_trader").get(0).contains("offers []"), empty.out);
        // start has already checked that the broken run saved and stopped, so the only trace of
        // the bad JSON is the message on stderr.
        assertTrue(broken.err.contains("Failed to load trader config!"), broken.err);
        // The malformed file is left as written and is not replaced with the defaults.
        assertEquals("{\"trades\": [ broken", broken.read("config/oneblock-trades.json"));
    }

    private static List<String> offersOf(ServerRun run) {
        String line = run.linesWith("entity minecraft:wandering_trader").get(0);
        // The 8 skips the text "offers [" to take the list up to "] nbt".
        String offers = line.substring(line.indexOf("offers [") + 8, line.indexOf("] nbt"));
        // The split happens only at ", " followed by an amount and " minecraft:", so the commas
        // inside "(max uses 3, xp 4, ...)" stay within their offer. For example, "... multiplier
        // 0.2), 1 minecraft:x" splits just before "1 minecraft:x".
        return Arrays.asList(offers.split(", (?=\\d+ minecraft:)"));
    }

    @Test
    void netherWastesGetTheTenSpawnEntries() throws Exception {
        // Plains is queried as well, but the whole list must match exactly, so plains must print
        // no spawn entry lines.
        ServerRun run = new ServerRun(dir, ServerRun.NORMAL_WORLD).start("spawns minecraft:nether_wastes", "spawns minecraft:plains");

        assertEquals(List.of("spawn entry minecraft:piglin monster weight 100 group size 2-4",
                "spawn entry minecraft:zombified_piglin monster weight 150 group size 4-6",
                "spawn entry minecraft:ghast monster weight 50 group size 1-1",
                "spawn entry minecraft:magma_cube monster weight 80 group size 2-4",
                "spawn entry minecraft:hoglin monster weight 60 group size 2-3",
                "spawn entry minecraft:piglin_brute monster weight 20 group size 1-2",
                "spawn entry minecraft:wither_skeleton monster weight 40 group size 1-2",
                "spawn entry minecraft:blaze monster weight 40 group size 1-3",
                "spawn entry minecraft:strider creature weight 60 group size 1-2",
                "spawn entry minecraft:zoglin monster weight 30 group size 1-1"), run.linesWith("spawn entry"));
    }
}

/*
 * Runs multiplayer-mode one-block worlds and checks island allocation on a 1000-block grid, break
 * counting limited to each owner's island, phase completion with broadcasts and raids, the
 * per-tick upkeep of every island, and the reset command. twoIslands writes the phase config, and
 * lines puts the join and setup script in front of each test's own steps. A ServerRun replaces its
 * out and err on every start, so assertions made after a second start see only that run.
 */
package com.obnevio.simpleoneblock;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.obnevio.simpleoneblock.ServerRun.phase;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MultiplayerTest {
    @TempDir
    Path dir;

    /** Steve sets the world up in MP mode; Alex gets the island at 0 64 0 and Bob the one at 1000 64 0. */
    private ServerRun twoIslands(ModConfig.PhaseData... phases) throws Exception {
        // The phase config must be written before start, because the server reads it when it
        // starts.
        return new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD).phases(phases);
    }

    private static String[] lines(String... rest) {
        // Setup runs before Alex and Bob join, so they take the first two islands. Steve, who
        // joined before setup, has no island from these lines alone.
        return ServerRun.lines(List.of("join Steve 2", "Steve /simpleoneblock setup mp", "join Alex", "join Bob"), rest);
    }

    @Test
    void playersGetIslandsOnTheGridInOrderAndTheLedgerIsSaved() throws Exception {
        ServerRun run = twoIslands(phase("Alpha", 10, "minecraft:stone")).start(lines(
                "join P3", "join P4", "join P5", "join P6", "join P7", "join P8", "tick", "break Bob 1000 64 0"));

        // Islands fill the centre first, then the eight places of the first ring in this order.
        // Steve only gets the ninth place, after P8, once the tick runs. Spawn points are one
        // block above each island block.
        assertEquals(List.of("Alex spawn point set to 0 65 0", "Bob spawn point set to 1000 65 0", "P3 spawn point set to 0 65 1000",
                "P4 spawn point set to 0 65 -1000", "P5 spawn point set to -1000 65 0", "P6 spawn point set to 1000 65 1000",
                "P7 spawn point set to -1000 65 -1000", "P8 spawn point set to -1000 65 1000", "Steve spawn point set to 1000 65 -1000"),
                run.linesWith("spawn point set to"));
        assertTrue(run.has("set block 1000 64 0 minecraft:grass_block"), run.out);
        assertTrue(run.has("Bob moved to 1000.50 65.00 0.50"), run.out);
        assertTrue(run.has("Bob <- Welcome to your Multiplayer OneBlock island! Your respawn point is set here."), run.out);

        // The second start uses the same directory. Rejoining Bob keeps his island without a new
        // spawn point, his one break from the first run still shows as 1 / 10, and P9 opens the
        // next ring at -2000 -2000.
        run.start("join Bob", "join P9", "tp Bob 1000.5 65 0.5", "look Bob 1000 64 0", "tick");

        assertFalse(run.has("Bob spawn point set"), run.out);
        assertTrue(run.has("Bob <- [action bar] Alpha | 1 / 10"), run.out);
        assertTrue(run.has("P9 spawn point set to -2000 65 -2000"), run.out);
    }

    @Test
    void breaksCountOnlyOnYourOwnIslandAndCompletionIsBroadcast() throws Exception {
        ModConfig.PhaseData alpha = phase("Alpha", 2, "minecraft:stone");
        // A reward is added so that completing Alpha drops something.
        alpha.rewards.add("minecraft:emerald");

        // Alex breaks Bob's block and is refused. Bob then breaks stone at 1005 64 0, which is not
        // an island block and does not count. Only Bob's two breaks of his own block complete
        // Alpha.
        ServerRun run = twoIslands(alpha, phase("Beta", 5, "minecraft:stone")).start(lines(
                "break Alex 1000 64 0", "place 1005 64 0 minecraft:stone", "break Bob 1005 64 0", "tick",
                "break Bob 1000 64 0", "break Bob 1000 64 0",
                "tp Alex 0.5 65 0.5", "look Alex 0 64 0", "tp Bob 1000.5 65 0.5", "look Bob 1000 64 0", "tick"));

        assertTrue(run.has("Alex <- [action bar] This is not your OneBlock!"), run.out);
        assertTrue(run.has("[broadcast] Bob completed Alpha!"), run.out);
        assertTrue(run.has("Bob <- Phase Completed! Rewards dropped!"), run.out);
        // The toast add and remove packets go only to Bob, and none go to Alex, who did not
        // complete the phase.
        assertEquals(2, run.linesWith("Bob <- packet advancements").size(), run.out);
        assertFalse(run.has("Alex <- packet"), run.out);
        assertTrue(run.has("Alex <- [action bar] Alpha | 0 / 2"), run.out);
        // Right after completing, Bob's bar still reads Alpha at 2 / 2.
        assertTrue(run.has("Bob <- [action bar] Alpha | 2 / 2"), run.out);
    }

    @Test
    void islandBreaksFollowThePhaseRules() throws Exception {
        // Alpha rolls sand five times in six, and one break completes it.
        ModConfig.PhaseData alpha = phase("Alpha", 1, "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:stone");
        alpha.hostileMobChance = 1.0;
        alpha.hostileMobs = List.of("minecraft:zombie");
        alpha.passiveMobChance = 1.0;
        alpha.passiveMobs = List.of("minecraft:cow");
        // Twenty paint rewards make it very likely that at least one paint drops; the unknown item
        // must drop nothing.
        for (int i = 0; i < 20; i++) alpha.rewards.add("simpleoneblock:biome_paint");
        alpha.rewards.add("minecraft:no_such_item");
        // The pillager carries a name and a 1.5 scale, the phantom carries a named skeleton as a
        // passenger, and the husk's SNBT is cut off to test the error path.
        alpha.raidMobs = List.of("minecraft:pillager{CustomName:'{\"text\":\"Harold\"}', Attributes:[{id:\"minecraft:generic.scale\",base:1.5d}]}",
                "minecraft:phantom{Passengers:[{id:\"skeleton\", CustomName:'{\"text\":\"Rick\"}'}]}", "minecraft:husk{CustomName:broken");
        // Beta's only block is gravel, which falls, so it has no solid block to fall back on.
        ModConfig.PhaseData beta = phase("Beta", 1, "minecraft:gravel");
        beta.passiveMobChance = 1.0;
        beta.passiveMobs = List.of("minecraft:cow");

        ServerRun run = twoIslands(alpha, beta).start(lines("break Bob 1000 64 0", "break Bob 1000 64 0", "break Bob 1000 64 0",
                "break Bob 1000 64 0", "break Bob 1000 64 0", "entities"));

        // The grass and air changes are filtered out. Sand falls back to Alpha's stone and gravel
        // to dirt, so the stone, dirt, stone, dirt, stone pattern shows Alpha and Beta taking
        // turns and looping into new game plus.
        assertEquals(List.of("minecraft:stone", "minecraft:dirt", "minecraft:stone", "minecraft:dirt", "minecraft:stone"), run.linesWith("set block 1000 64 0").stream()
                .filter(line -> !line.endsWith("air") && !line.endsWith("grass_block")).map(line -> line.substring(line.lastIndexOf(' ') + 1)).toList());
        // The mobs follow the same phase order: each Alpha break gives a zombie (hostile rolls
        // first at chance 1), and each Beta break gives only Beta's cow.
        assertEquals(List.of("zombie", "cow", "zombie", "cow", "zombie"), run.out.lines()
                .filter(line -> line.matches("spawned minecraft:(zombie|cow) at 1000.50 65.00 0.50")).map(line -> line.substring("spawned minecraft:".length(), line.indexOf(" at"))).toList());
        // The ng1 suffix shows that Alpha was reached again after Beta finished the list.
        assertTrue(run.has("Bob <- packet advancements add simpleoneblock:dynamic_toast_alpha_ng1 \"Phase Complete!\" \"You reached: Alpha\" done"), run.out);
        assertTrue(run.has("Bob <- The raid has begun! Defend the block!"), run.out);
        List<String> paints = run.linesWith("stack 1 simpleoneblock:biome_paint");
        assertTrue(paints.size() > 0 && paints.stream().allMatch(line -> line.contains("TargetBiome:\"minecraft:cherry_grove\"} minecraft:custom_name=Cherry Grove Paint")), run.out);
        // The unknown reward id produces no empty item stack.
        assertFalse(run.has("stack empty"), run.out);
        assertTrue(run.linesWith("entity minecraft:pillager").get(0).contains("name Harold health 20.0 minecraft:generic.max_health=20.0 minecraft:generic.attack_damage=2.0 minecraft:generic.scale=1.5"), run.out);
        assertTrue(run.linesWith("entity minecraft:skeleton").get(0).contains("name Rick"), run.out);
        assertTrue(run.linesWith("entity minecraft:skeleton").get(0).contains("riding minecraft:phantom"), run.out);
        assertTrue(run.err.contains("Invalid SNBT in config for mob: minecraft:husk{CustomName:broken"), run.err);
        List<String> zombies = run.linesWith("entity minecraft:zombie");
        // The fifth break is Alpha at NG2. Max health rises from 20 at NG0 through 23 at NG1
        // (shown in the single-player test) to 26 here.
        assertTrue(zombies.get(zombies.size() - 1).contains("health 26.0 minecraft:generic.max_health=26.0"), run.out);
    }

    @Test
    void phaseWithRaidMobsAndNoRewardsStillRaidsAndIsBroadcast() throws Exception {
        ModConfig.PhaseData raid = phase("Siege", 1, "minecraft:stone");
        // No rewards and no hostile mobs are set, so the raid list alone must trigger the raid and
        // the broadcast.
        raid.raidMobs = List.of("minecraft:zombie");

        ServerRun run = twoIslands(raid, phase("After", 5, "minecraft:stone")).start(lines("break Bob 1000 64 0"));

        assertTrue(run.has("[broadcast] Bob completed Siege!"), run.out);
        assertTrue(run.has("Bob <- The raid has begun! Defend the block!"), run.out);
        // Exactly one zombie spawns, the single raid mob, since no hostile chance is set.
        assertEquals(1, run.count("spawned minecraft:zombie"), run.out);
    }

    @Test
    void eachTickServesEveryIsland() throws Exception {
        // Alex's island block is set to air and Bob's is replaced with falling sand; one tick must
        // refill both with stone. The diamond appears right after Bob's break, and Alex is moved
        // two blocks from it while looking at Bob's block.
        ServerRun run = twoIslands(phase("Alpha", 10, "minecraft:stone")).start(lines(
                "place 0 64 0 minecraft:air", "summon minecraft:text_display 1000.5 66 0.5",
                "break Bob 1000 64 0", "place 1000 64 0 minecraft:sand", "summon minecraft:item 1000.5 66 1.5 {Item:{id:\"minecraft:diamond\",count:1},PickupDelay:40s}",
                "look Bob 1000 64 0", "tp Alex 1000.5 65 3.5", "look Alex 1000 64 0", "tick", "entities"));

        assertTrue(run.has("set block 0 64 0 minecraft:stone"), run.out);
        // One stone comes from Bob's break and the other from the tick replacing the sand.
        assertEquals(2, run.count("set block 1000 64 0 minecraft:stone"), run.out);
        assertTrue(run.has("discarded minecraft:text_display at 1000.50 66.00 0.50"), run.out);
        String diamond = run.linesWith("stack 1 minecraft:diamond").get(0);
        // Bob, at z 0.5, is one block from the diamond at z 1.5 and Alex is two, so the pull is
        // toward Bob along -z at 0.40, with the pickup delay cleared.
        assertTrue(diamond.contains("velocity 0.00 0.00 -0.40 tags [ob_drop]") && diamond.contains("PickupDelay:0s"), diamond);
        // Alex gets no bar because he is looking at an island that is not his.
        assertEquals(List.of("Bob <- [action bar] Alpha | 1 / 10"), run.linesWith("[action bar]"));
    }

    @Test
    void resetPutsEveryIslandOrOnePlayersBackToPhaseOne() throws Exception {
        // Alex has 1 break and Bob 2 before Steve resets Bob alone. Resetting Steve, who has no
        // island yet, gives him the next free place. A bare reset then resets every island.
        ServerRun run = twoIslands(phase("Alpha", 10, "minecraft:stone")).start(lines(
                "break Alex 0 64 0", "break Bob 1000 64 0", "break Bob 1000 64 0",
                "Steve /simpleoneblock reset Bob", "tp Bob 1000.5 65 0.5", "look Bob 1000 64 0", "tp Alex 0.5 65 0.5", "look Alex 0 64 0", "tick",
                "Steve /simpleoneblock reset Steve", "Steve /simpleoneblock reset", "look Alex 0 64 0", "tick"));

        assertTrue(run.has("Steve <- Bob's Multiplayer OneBlock island has been reset to Phase 1!"), run.out);
        // Steve's lines are filtered out. Resetting Bob leaves Alex at 1 / 10, and the later
        // reset-all brings Alex to 0 too.
        assertEquals(List.of("Alex <- [action bar] Alpha | 1 / 10", "Bob <- [action bar] Alpha | 0 / 10", "Alex <- [action bar] Alpha | 0 / 10", "Bob <- [action bar] Alpha | 0 / 10"),
                run.linesWith("[action bar]").stream().filter(line -> !line.startsWith("Steve")).toList());
        // The first two places belong to Alex and Bob, so Steve's reset gives him the third, 0 65
        // 1000.
        assertTrue(run.has("Steve spawn point set to 0 65 1000"), run.out);
        assertTrue(run.has("Steve <- Steve's Multiplayer OneBlock island has been reset to Phase 1!"), run.out);
        assertTrue(run.has("Steve <- All Multiplayer islands have been reset to Phase 1!"), run.out);
        // After the reset-all, Alex's island at 0 64 0 is back to its starting grass block.
        assertTrue(run.has("set block 0 64 0 minecraft:grass_block"), run.out);
    }
}

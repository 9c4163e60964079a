/*
 * Runs single-player-mode one-block worlds, in which the one island block is at 0 64 0 and Steve
 * runs setup sp, and checks the whole break cycle. That covers counting, the next block and
 * falling-block substitutes, mob rolls, reward drops with toasts, raids with SNBT, new game plus
 * scaling, the action bar, tick refills, drop pulling, removal of text displays, mob immunities
 * and reset permissions. singlePlayerWorld writes the phases to the config before start, and lines
 * puts the setup script in front of each test's own steps.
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

class SinglePlayerTest {
    @TempDir
    Path dir;

    private ServerRun singlePlayerWorld(ModConfig.PhaseData... phases) throws Exception {
        return new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD).phases(phases);
    }

    private static String[] lines(String... rest) {
        // Steve joins with level 2, which setup and reset require, and runs setup before any test
        // step.
        return ServerRun.lines(List.of("join Steve 2", "Steve /simpleoneblock setup sp"), rest);
    }

    @Test
    void breakingTheBlockCountsAndPlacesTheNextPhaseBlock() throws Exception {
        // Breaking dirt placed at 3 64 3 does not count; only the break at 0 64 0 raises the count
        // to 1 and places stone.
        ServerRun run = singlePlayerWorld(phase("Stone Age", 10, "minecraft:stone")).start(lines(
                "place 3 64 3 minecraft:dirt", "break Steve 3 64 3", "break Steve 0 64 0", "look Steve 0 64 0", "tick"));

        assertTrue(run.has("set block 0 64 0 minecraft:stone"), run.out);
        assertTrue(run.has("Steve <- [action bar] Stone Age | 1 / 10"), run.out);
    }

    @Test
    void fallingBlocksAreHandedOutAndTheFirstSolidBlockTakesTheirPlace() throws Exception {
        // Beach needs 5 breaks and rolls sand seven times in eight. Quarry's blocks both fall and
        // it has no solid block. Six breaks are made.
        ServerRun run = singlePlayerWorld(
                phase("Beach", 5, "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:sand", "minecraft:stone"),
                phase("Quarry", 10, "minecraft:gravel", "minecraft:dragon_egg"))
                .start(lines("break Steve 0 64 0", "break Steve 0 64 0", "break Steve 0 64 0", "break Steve 0 64 0", "break Steve 0 64 0",
                        "break Steve 0 64 0", "entities"));

        List<String> placed = run.linesWith("set block 0 64 0").stream().filter(line -> !line.endsWith("air")).toList();
        // Setup's bedrock and grass come first. Breaks one to five give stone, which replaces any
        // sand roll. The sixth break, in Quarry, gives dirt because no solid block exists to
        // replace gravel or the dragon egg.
        assertEquals(List.of("minecraft:bedrock", "minecraft:grass_block", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:dirt"),
                placed.stream().map(line -> line.substring(line.lastIndexOf(' ') + 1)).toList(), run.out);
        // A sand roll is handed out as an item rather than placed.
        assertTrue(run.linesWith("stack 1 minecraft:sand").size() >= 1, run.out);
        // Exactly one falling Quarry block is dropped, from the single Quarry break.
        assertEquals(1, run.linesWith("stack 1 minecraft:gravel").size() + run.linesWith("stack 1 minecraft:dragon_egg").size(), run.out);
        assertTrue(run.linesWith("entity minecraft:item").stream().allMatch(line -> line.contains("tags [ob_drop]")), run.out);
    }

    @Test
    void hostileMobRollsFirstAndPassiveMobOnlyWithoutOne() throws Exception {
        // With both chances at 1, one break tests whether hostile and passive mobs both spawn.
        ModConfig.PhaseData both = phase("Both", 1, "minecraft:stone");
        both.hostileMobChance = 1.0;
        both.hostileMobs = List.of("minecraft:zombie");
        both.passiveMobChance = 1.0;
        both.passiveMobs = List.of("minecraft:cow");
        ModConfig.PhaseData passive = phase("Passive", 10, "minecraft:stone");
        passive.passiveMobChance = 1.0;
        passive.passiveMobs = List.of("minecraft:cow");

        ServerRun run = singlePlayerWorld(both, passive).start(lines("break Steve 0 64 0", "break Steve 0 64 0"));

        // The first break, in Both, gives only the zombie; the cow appears only after the second
        // break, in Passive, which has no hostile mobs.
        assertEquals(List.of("spawned minecraft:zombie at 0.50 65.00 0.50", "spawned minecraft:cow at 0.50 65.00 0.50"),
                run.out.lines().filter(line -> line.startsWith("spawned minecraft:zombie") || line.startsWith("spawned minecraft:cow")).toList());
    }

    @Test
    void completingAPhaseDropsRewardsAndShowsTheToastToEachPlayer() throws Exception {
        // With twenty of each reward, the bounds below show that some but not all rewards drop.
        ModConfig.PhaseData alpha = phase("Alpha", 1, "minecraft:stone");
        for (int i = 0; i < 20; i++) {
            alpha.rewards.add("simpleoneblock:biome_paint");
            alpha.rewards.add("minecraft:emerald");
        }
        // The unknown id must add nothing and must not stop the other drops.
        alpha.rewards.add("minecraft:no_such_item");

        ServerRun run = singlePlayerWorld(alpha, phase("Beta", 5, "minecraft:stone")).start(lines("join Alex", "break Steve 0 64 0", "entities"));

        // Both effects are centred half a block above the block, at 0.5 64.5 0.5.
        assertTrue(run.has("particle minecraft:happy_villager at 0.50 64.50 0.50 count 25"), run.out);
        assertTrue(run.has("particle minecraft:firework at 0.50 64.50 0.50 count 15"), run.out);
        assertTrue(run.has("sound minecraft:entity.player.levelup at 0 64 0"), run.out);
        for (String name : new String[]{"Steve", "Alex"}) {
            assertTrue(run.has(name + " <- Phase Completed! Rewards dropped!"), run.out);
            // The toast id is built from the lowercased phase name and the new game plus level
            // (ng0). It is added and then removed for every online player, Alex included.
            assertEquals(List.of(name + " <- packet advancements add simpleoneblock:dynamic_toast_alpha_ng0 \"Phase Complete!\" \"You reached: Alpha\" done",
                    name + " <- packet advancements remove simpleoneblock:dynamic_toast_alpha_ng0"), run.linesWith(name + " <- packet"));
        }
        List<String> paints = run.linesWith("entity minecraft:item").stream().filter(line -> line.contains("biome_paint")).toList();
        long emeralds = run.linesWith("entity minecraft:item").stream().filter(line -> line.contains("stack 1 minecraft:emerald")).count();
        // Each count must be between 1 and 19, so only part of the twenty copies is dropped.
        assertTrue(paints.size() > 0 && paints.size() < 20 && emeralds > 0 && emeralds < 20, run.out);
        assertTrue(paints.stream().allMatch(line -> line.contains("minecraft:custom_data={TargetBiome:\"minecraft:cherry_grove\"} minecraft:custom_name=Cherry Grove Paint")), run.out);
        // Every item entity is either a paint or an emerald, so the unknown reward dropped
        // nothing.
        assertEquals(paints.size() + emeralds, run.linesWith("entity minecraft:item").size(), run.out);
        assertTrue(run.linesWith("entity minecraft:item").stream().allMatch(line -> line.contains("tags [ob_drop]")), run.out);
    }

    @Test
    void raidSpawnsEachMobWithItsNbtScaleAndPassengers() throws Exception {
        ModConfig.PhaseData raid = phase("Raid", 1, "minecraft:stone");
        raid.rewards.add("minecraft:emerald");
        // The first two mobs test name, scale and a passenger; the husk's SNBT is cut off.
        raid.raidMobs = List.of(
                "minecraft:pillager{CustomName:'{\"text\":\"Harold\"}', Attributes:[{id:\"minecraft:generic.scale\",base:1.5d}]}",
                "minecraft:phantom{Passengers:[{id:\"skeleton\", CustomName:'{\"text\":\"Rick\"}'}]}",
                "minecraft:husk{CustomName:broken");

        ServerRun run = singlePlayerWorld(raid, phase("After", 5, "minecraft:stone")).start(lines("break Steve 0 64 0", "entities"));

        assertTrue(run.has("Steve <- The raid has begun! Defend the block!"), run.out);
        assertTrue(run.linesWith("entity minecraft:pillager").get(0).contains("name Harold"), run.out);
        assertTrue(run.linesWith("entity minecraft:pillager").get(0).contains("minecraft:generic.scale=1.5"), run.out);
        assertTrue(run.linesWith("entity minecraft:skeleton").get(0).contains("name Rick"), run.out);
        assertTrue(run.linesWith("entity minecraft:skeleton").get(0).contains("riding minecraft:phantom"), run.out);
        // The husk with bad SNBT still spawns once, without its NBT, and the error goes to stderr.
        assertEquals(1, run.linesWith("entity minecraft:husk").size(), run.out);
        assertTrue(run.err.contains("Invalid SNBT in config for mob: minecraft:husk{CustomName:broken"), run.err);
    }

    @Test
    void phaseWithRaidMobsAndNoRewardsStillRaidsAndShowsTheToast() throws Exception {
        ModConfig.PhaseData raid = phase("Siege", 1, "minecraft:stone");
        // No rewards are set, so the toast and the raid must come from the completion alone.
        raid.raidMobs = List.of("minecraft:zombie");

        ServerRun run = singlePlayerWorld(raid, phase("After", 5, "minecraft:stone")).start(lines("break Steve 0 64 0"));

        assertTrue(run.has("Steve <- packet advancements add simpleoneblock:dynamic_toast_siege_ng0"), run.out);
        assertTrue(run.has("Steve <- The raid has begun! Defend the block!"), run.out);
        assertEquals(1, run.count("spawned minecraft:zombie"), run.out);
    }

    @Test
    void newGamePlusStartsOverWithStrongerMobs() throws Exception {
        // Two breaks per loop and a zombie on every break: breaks one and two are NG0 and break
        // three is the first of NG1.
        ModConfig.PhaseData only = phase("Only", 2, "minecraft:stone");
        only.hostileMobChance = 1.0;
        only.hostileMobs = List.of("minecraft:zombie");

        ServerRun run = singlePlayerWorld(only).start(lines("break Steve 0 64 0", "break Steve 0 64 0", "break Steve 0 64 0",
                "look Steve 0 64 0", "tick", "entities"));

        // The bar marks the loop as [NG1] and restarts the count at 1 / 2 after the third break.
        assertTrue(run.has("Steve <- [action bar] Only [NG1] | 1 / 2"), run.out);
        List<String> zombies = run.linesWith("entity minecraft:zombie");
        assertTrue(zombies.get(0).contains("health 20.0 minecraft:generic.max_health=20.0 minecraft:generic.attack_damage=2.0"), run.out);
        // The third zombie is scaled by 15%: 20 health becomes 23, and 2.0 attack becomes 2.3.
        assertTrue(zombies.get(2).contains("health 23.0 minecraft:generic.max_health=23.0 minecraft:generic.attack_damage=2.3"), run.out);
    }

    @Test
    void actionBarShowsOnlyWhileLookingAtTheBlockWithTheRaidWarning() throws Exception {
        ModConfig.PhaseData raid = phase("Siege", 10, "minecraft:stone");
        raid.raidMobs = List.of("minecraft:zombie");

        // Steve looks at the island block, then at other stone at 2 64 0, then at the island block
        // again from 11 blocks above it; only the first view may show a bar.
        ServerRun run = singlePlayerWorld(raid).start(lines("look Steve 0 64 0", "tick", "place 2 64 0 minecraft:stone", "look Steve 2 64 0", "tick",
                "tp Steve 0.5 75 0.5", "look Steve 0 64 0", "tick"));

        // A phase with raid mobs adds the warning to the bar.
        assertEquals(List.of("Steve <- [action bar] Siege | 0 / 10 [WARNING: RAID PHASE]"), run.linesWith("[action bar]"));
    }

    @Test
    void tickRefillsAirAndFallingBlocksFromThePhase() throws Exception {
        // A tick refills the air with the phase's stone, then replaces the falling sand with
        // stone, so stone is placed twice.
        ServerRun run = singlePlayerWorld(phase("Stone Age", 10, "minecraft:stone")).start(lines(
                "place 0 64 0 minecraft:air", "tick", "place 0 64 0 minecraft:sand", "tick", "block 0 64 0"));

        assertEquals(2, run.count("set block 0 64 0 minecraft:stone"), run.out);
        assertTrue(run.has("block at 0 64 0: minecraft:stone"), run.out);
    }

    @Test
    void dropsAfterABreakAreTaggedAndPulledToTheNearestPlayer() throws Exception {
        // The emerald appears before any break, and the bread is too far away. The diamond appears
        // near the block right after a break. The gold ingot appears only after three more ticks.
        ServerRun run = singlePlayerWorld(phase("Stone Age", 10, "minecraft:stone")).start(lines("join Alex", "tp Alex 0.5 65 3.5",
                "summon minecraft:item 1.5 65 0.5 {Item:{id:\"minecraft:emerald\",count:1},PickupDelay:40s}", "tick", "entities",
                "break Steve 0 64 0",
                "summon minecraft:item 0.5 66 1.5 {Item:{id:\"minecraft:diamond\",count:1},PickupDelay:40s}",
                "summon minecraft:item 10 65 10 {Item:{id:\"minecraft:bread\",count:1}}",
                "tick 3",
                "summon minecraft:item 1.5 65 1.5 {Item:{id:\"minecraft:gold_ingot\",count:1}}",
                "tick", "entities"));

        String diamond = run.linesWith("stack 1 minecraft:diamond").get(0);
        // The diamond is tagged, loses its pickup delay and is pushed along -z, away from Alex at
        // z 3.5 and so toward Steve, the nearer player.
        assertTrue(diamond.contains("velocity 0.00 0.00 -0.40 tags [ob_drop]") && diamond.contains("PickupDelay:0s"), run.out);
        for (String untouched : new String[]{"minecraft:emerald", "minecraft:bread", "minecraft:gold_ingot"}) {
            // Items that appear before the break, far from the block, or after the three ticks
            // keep zero velocity and no tag.
            assertTrue(run.linesWith("stack 1 " + untouched).get(0).contains("velocity 0.00 0.00 0.00 tags []"), run.out);
        }
    }

    @Test
    void textDisplaysNearTheBlockAreRemoved() throws Exception {
        // One display is just above the block and the other is about ten blocks away.
        ServerRun run = singlePlayerWorld(phase("Stone Age", 10, "minecraft:stone")).start(lines(
                "summon minecraft:text_display 0.5 66 0.5", "summon minecraft:text_display 10 65 10", "tick"));

        assertEquals(List.of("discarded minecraft:text_display at 0.50 66.00 0.50"), run.linesWith("discarded"));
    }

    @Test
    void piglinsAndHoglinsBecomeImmuneAndPhantomsResistFire() throws Exception {
        // All the mobs are far from the island, so the changes apply to these types anywhere; the
        // phantom is summoned burning.
        ServerRun run = singlePlayerWorld(phase("Stone Age", 10, "minecraft:stone")).start(lines(
                "summon minecraft:piglin 50 65 50", "summon minecraft:piglin_brute 50 65 50", "summon minecraft:hoglin 50 65 50",
                "summon minecraft:zoglin 50 65 50", "summon minecraft:phantom 50 80 50 {Fire:100s}", "tick 2", "entities"));

        for (String type : new String[]{"piglin", "piglin_brute", "hoglin"}) {
            // The trailing space keeps "piglin " from also matching piglin_brute lines.
            String line = run.linesWith("entity minecraft:" + type + " ").get(0);
            assertTrue(line.contains("tags [immune_immunized]") && line.contains("IsImmuneToZombification:1b"), line);
        }
        // Zoglins are left unchanged.
        assertFalse(run.linesWith("entity minecraft:zoglin").get(0).contains("IsImmuneToZombification"), run.out);
        String phantom = run.linesWith("entity minecraft:phantom").get(0);
        assertTrue(phantom.contains("tags [sun_immunized]") && phantom.contains("Fire:0s"), phantom);
        // The phantom's fire is put out and it gets hidden fire resistance with a duration of -1.
        assertTrue(phantom.contains("active_effects:[{duration:-1,amplifier:0,id:\"minecraft:fire_resistance\",show_particles:0b}]"), phantom);
    }

    @Test
    void resetNeedsLevelTwoAndReturnsToPhaseOne() throws Exception {
        // Alex, who has no level, tries reset. Steve tries a targeted reset in single-player mode,
        // then a plain reset after two counted breaks.
        ServerRun run = singlePlayerWorld(phase("Stone Age", 10, "minecraft:stone")).start(lines(
                "join Alex", "break Steve 0 64 0", "break Steve 0 64 0", "Alex /simpleoneblock reset", "Steve /simpleoneblock reset Steve",
                "Steve /simpleoneblock reset", "look Steve 0 64 0", "tick"));

        // The server rejects Alex's reset as an unknown command, since he lacks the required
        // level.
        assertTrue(run.has("Alex <- Unknown or incomplete command, see below for error"), run.out);
        assertTrue(run.has("Steve <- Targeted player reset is only available in Multiplayer mode!"), run.out);
        assertTrue(run.has("Steve <- Single Player One Block has been reset to Phase 1!"), run.out);
        List<String> changes = run.linesWith("set block 0 64 0");
        // The last change at the block is the reset placing grass, not another phase block.
        assertEquals("set block 0 64 0 minecraft:grass_block", changes.get(changes.size() - 1));
        assertTrue(run.has("Steve <- [action bar] Stone Age | 0 / 10"), run.out);

        // A normal world has no one-block setup, so reset is refused there.
        ServerRun normal = new ServerRun(dir.resolve("normal"), ServerRun.NORMAL_WORLD).start("join Steve 2", "Steve /simpleoneblock reset");
        assertTrue(normal.has("Steve <- This command cannot be used in a standard world!"), normal.out);
    }
}

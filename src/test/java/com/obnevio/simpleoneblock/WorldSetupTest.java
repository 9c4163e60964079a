/*
 * Checks the one-block world's setup rules by running scripted servers: which world settings count
 * as one-block worlds, what the setup command accepts and refuses, what a load places at 0 64 0,
 * and what survives a restart. Several tests call start twice on one ServerRun and directory, so
 * the second start sees the config, mode and progress the first one saved. Their checks after the
 * restart rely on out holding only the latest start's output.
 */
package com.obnevio.simpleoneblock;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorldSetupTest {
    @TempDir
    Path dir;

    @Test
    void editedConfigIsReadOnTheNextStart() throws Exception {
        ServerRun run = new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD).start();
        // Renames the phase shown at the start in the written config, so the action bar can show
        // the new name only if the config is read again on the next start.
        run.config(run.read("config/oneblock_config.json").replace("\"Verdant 1.1\"", "\"Meadow Start\""));

        run.start("join Steve", "Steve /simpleoneblock setup sp", "look Steve 0 64 0", "tick");

        assertTrue(run.has("Steve <- [action bar] Meadow Start | 0 / 300"), run.out);
    }

    @Test
    void malformedConfigIsLoggedAndLeftOnDisk() throws Exception {
        // config writes the file before the first start, so the mod meets a broken file instead of
        // writing its own defaults.
        ServerRun run = new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD).config("{\"phases\": [ broken");

        run.start();

        assertTrue(run.err.contains("Failed to load One Block config, using defaults."), run.err);
        // The broken text must stay unchanged, so loading must not replace it with the defaults.
        assertEquals("{\"phases\": [ broken", run.read("config/oneblock_config.json"));
    }

    @Test
    void standardWorldsGetTheNoticeAndNoBlock() throws Exception {
        ServerRun normal = new ServerRun(dir.resolve("normal"), ServerRun.NORMAL_WORLD).start("join Steve", "block 0 64 0");
        // A flat world with solid bedrock and dirt layers; the backslashes before colons are
        // properties-file escapes and are dropped when the file is read.
        ServerRun solidFlat = new ServerRun(dir.resolve("flat"), "level-type=minecraft\\:flat\n"
                + "generator-settings={\"layers\"\\:[{\"block\"\\:\"minecraft\\:bedrock\",\"height\"\\:1},{\"block\"\\:\"minecraft\\:dirt\",\"height\"\\:2}]}\n")
                .start("join Steve", "block 0 64 0");

        // Both the normal world and the solid flat world must be treated as standard: the notice
        // is sent, no block is placed and no welcome is shown.
        for (ServerRun run : new ServerRun[]{normal, solidFlat}) {
            assertTrue(run.has("Steve <- [Simple OneBlock] Standard world detected. OneBlock mechanics are disabled for this save."), run.out);
            assertTrue(run.has("block at 0 64 0: minecraft:air"), run.out);
            assertFalse(run.has("Welcome to Simple OneBlock!"), run.out);
        }
    }

    @Test
    void setupLocksTheModeAndPlacesGrass() throws Exception {
        // The trailing space asks for completions of an empty mode word, and setup is given 'Sp'
        // to show the mode is matched regardless of case.
        ServerRun run = new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD)
                .start("join Steve", "suggest Steve /simpleoneblock setup ", "Steve /simpleoneblock setup Sp", "block 0 64 0");

        // Completions come back in alphabetical order, so mp precedes sp.
        assertTrue(run.has("suggestions for Steve: mp sp"), run.out);
        assertTrue(run.has("Steve <- World successfully set to SP Mode! Start mining!"), run.out);
        assertTrue(run.has("block at 0 64 0: minecraft:grass_block"), run.out);
    }

    @Test
    void flatWorldWithNoLayersIsAOneBlockWorld() throws Exception {
        // An empty layer list is the contrast to the solid flat world above: with nothing
        // generated, setup is allowed.
        ServerRun run = new ServerRun(dir, "level-type=minecraft\\:flat\ngenerator-settings={\"layers\"\\:[]}\n")
                .start("join Steve", "Steve /simpleoneblock setup sp");

        assertTrue(run.has("Steve <- World successfully set to SP Mode! Start mining!"), run.out);
    }

    @Test
    void setupRefusesOtherWordsLockedWorldsAndStandardWorlds() throws Exception {
        // Order matters: the invalid word must leave the bedrock in place before mp locks the
        // world, and the final sp must then be refused.
        ServerRun run = new ServerRun(dir.resolve("oneblock"), ServerRun.ONE_BLOCK_WORLD).start("join Steve",
                "Steve /simpleoneblock setup single", "block 0 64 0", "Steve /simpleoneblock setup mp", "Steve /simpleoneblock setup sp");
        ServerRun normal = new ServerRun(dir.resolve("normal"), ServerRun.NORMAL_WORLD).start("join Steve", "Steve /simpleoneblock setup sp");

        assertTrue(run.has("Steve <- Invalid mode. Use 'sp' or 'mp'."), run.out);
        assertTrue(run.has("block at 0 64 0: minecraft:bedrock"), run.out);
        assertTrue(run.has("Steve <- This world has already been set up and locked to MULTI_PLAYER!"), run.out);
        // Exactly one success message, from mp; the refused sp must not print a second one.
        assertEquals(1, run.count("World successfully set to"), run.out);
        assertTrue(normal.has("Steve <- Cannot setup OneBlock in a Vanilla world."), normal.out);
    }

    @Test
    void loadPreparesAnUnassignedWorldAndKeepsABlockAlreadyThere() throws Exception {
        // The stone is placed after the first load has prepared the world, so the second start
        // finds a non-air block where the bedrock was.
        ServerRun run = new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD).start("place 0 64 0 minecraft:stone");

        assertTrue(run.has("world spawn set to 0 65 0"), run.out);
        assertTrue(run.has("gamerule spawnRadius set to 0"), run.out);
        // First load of an unassigned world: spawn right above the block at 0 65 0, spawn radius
        // 0, and bedrock placed at 0 64 0.
        assertTrue(run.has("set block 0 64 0 minecraft:bedrock"), run.out);

        run.start("block 0 64 0");

        assertTrue(run.has("block at 0 64 0: minecraft:stone"), run.out);
        // The second load must place nothing over the stone.
        assertFalse(run.has("set block 0 64 0"), run.out);
    }

    @Test
    void singlePlayerLoadFillsAirWithGrass() throws Exception {
        // Air replaces the grass after setup, so the next SP load has an empty spot to fill.
        ServerRun run = new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD)
                .start("join Steve", "Steve /simpleoneblock setup sp", "place 0 64 0 minecraft:air");

        run.start("block 0 64 0");

        assertTrue(run.has("set block 0 64 0 minecraft:grass_block"), run.out);
        assertTrue(run.has("block at 0 64 0: minecraft:grass_block"), run.out);
    }

    @Test
    void modeAndProgressSurviveARestart() throws Exception {
        // Three breaks of the block before the restart; the action bar after the restart must
        // still count all three.
        ServerRun run = new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD).start("join Steve", "Steve /simpleoneblock setup sp",
                "break Steve 0 64 0", "break Steve 0 64 0", "break Steve 0 64 0");

        run.start("join Steve", "look Steve 0 64 0", "tick");

        // The saved mode must keep the welcome message from appearing on the restarted join.
        assertFalse(run.has("Welcome to Simple OneBlock!"), run.out);
        assertTrue(run.has("Steve <- [action bar] Verdant 1.1 | 3 / 300"), run.out);
    }
}

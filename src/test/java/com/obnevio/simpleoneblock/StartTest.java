/*
 * Starts a scripted server once in a temporary directory on a one-block world, has Steve join and
 * reads back the block at 0 64 0. It then checks the console output and the two JSON config files
 * that this start wrote. Before any mode is chosen, the block must be bedrock and Steve must be
 * offered clickable single- and multi-player setup links.
 */
package com.obnevio.simpleoneblock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void modLoadedThroughFabricModJsonPreparesOneBlockWorldAndWritesConfigs() throws Exception {
        ServerRun run = new ServerRun(dir, ServerRun.ONE_BLOCK_WORLD).start("join Steve", "block 0 64 0");

        assertTrue(run.has("block at 0 64 0: minecraft:bedrock"), run.out);
        assertTrue(run.has("Steve <- [Single Player]{click run_command /simpleoneblock setup sp}   [Multi-Player]{click run_command /simpleoneblock setup mp}"), run.out);
        JsonObject config = JsonParser.parseString(run.read("config/oneblock_config.json")).getAsJsonObject();
        assertTrue(config.has("_CONFIG_GUIDE"));
        // Exact sizes of the written default lists, so changing those defaults means changing
        // these numbers.
        assertEquals(64, config.getAsJsonArray("paintBiomes").size());
        assertEquals(39, config.getAsJsonArray("phases").size());
        JsonObject trades = JsonParser.parseString(run.read("config/oneblock-trades.json")).getAsJsonObject();
        assertTrue(trades.has("_guide"));
        assertEquals(30, trades.getAsJsonArray("trades").size());
    }
}

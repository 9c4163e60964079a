package com.obnevio.simpleoneblock;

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
        assertEquals(39, com.google.gson.JsonParser.parseString(run.read("config/oneblock_config.json")).getAsJsonObject().getAsJsonArray("phases").size());
        assertEquals(30, com.google.gson.JsonParser.parseString(run.read("config/oneblock-trades.json")).getAsJsonObject().getAsJsonArray("trades").size());
    }
}

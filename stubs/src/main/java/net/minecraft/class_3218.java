// Stand-in for Minecraft's ServerWorld (class_3218): one dimension of the stand-in server, with its biomes and saved states.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_3215 chunkManager;
    private final class_26 persistentStateManager;
    private final String defaultBiome;
    /** Biomes of the 4x4x4 cells that were changed, keyed by the cell's corner. */
    private final Map<class_2338, String> biomes = new HashMap<>();
    private class_2338 spawnPos = new class_2338(0, 64, 0);

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2794 generator, String defaultBiome, Path dataDirectory) {
        super(key);
        this.server = server;
        this.chunkManager = new class_3215(generator);
        this.defaultBiome = defaultBiome;
        this.persistentStateManager = new class_26(dataDirectory);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public class_1928 method_8450() {
        return server.method_3767();
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    public Map<class_2338, class_2680> getBlocks() {
        return blocks;
    }

    public class_2338 getSpawnPos() {
        return spawnPos;
    }

    public void method_8554(class_2338 pos, float angle) {
        spawnPos = pos;
        MinecraftServer.print("world spawn set to " + pos);
    }

    public int method_14199(class_2394 particle, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        MinecraftServer.print(String.format("particle %s at %.2f %.2f %.2f count %d", particle.id(), x, y, z, count));
        return count;
    }

    /** A copy, so entities can be removed while it is walked. */
    public Iterable<class_1297> method_27909() {
        return new ArrayList<>(entities);
    }

    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player) players.add(player);
        }
        return players;
    }

    /** Fires the entity load event, as the game does when an entity is added to a server world. */
    @Override
    public boolean method_8649(class_1297 entity) {
        super.method_8649(entity);
        for (ServerEntityEvents.Load listener : ServerEntityEvents.ENTITY_LOAD.listeners()) listener.onLoad(entity, this);
        return true;
    }

    public String getBiome(class_2338 pos) {
        return biomes.getOrDefault(cellOf(pos), defaultBiome);
    }

    public void setBiome(class_2338 pos, String biome) {
        biomes.put(cellOf(pos), biome);
    }

    private static class_2338 cellOf(class_2338 pos) {
        return new class_2338(pos.method_10263() >> 2, pos.method_10264() >> 2, pos.method_10260() >> 2);
    }
}

// Stand-in for Minecraft's MinecraftServer: one overworld, the game rules, the command manager and the players; saves under world/.
package net.minecraft.server;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public class MinecraftServer {
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    private final Path worldDirectory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_1928 gameRules = new class_1928();
    private final class_2170 commandManager = new class_2170();
    private final class_3324 playerManager = new class_3324();

    /** Creates the overworld and hands the command dispatcher to every registration callback. */
    public MinecraftServer(Path worldDirectory, class_2794 generator, String defaultBiome) {
        this.worldDirectory = worldDirectory;
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, generator, defaultBiome, worldDirectory.resolve("data")));
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            // Null is passed for the registry access and the environment, where Fabric passes a
            // CommandRegistryAccess and the dedicated registration environment.
            callback.register(commandManager.getDispatcher(), null, null);
        }
    }

    /** One line of what the host does, without the section-sign colour codes a client would draw. */
    public static void print(String line) {
        OUT.println(line.replaceAll("§.", ""));
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** Fires the world load event for each world. */
    public void method_3735() {
        for (class_3218 world : worlds.values()) {
            for (ServerWorldEvents.Load listener : ServerWorldEvents.LOAD.listeners()) listener.onWorldLoad(this, world);
        }
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_2168 method_3739() {
        return new class_2168(this, method_3847(class_1937.field_25179), null, 4);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_1928 method_3767() {
        return gameRules;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** Reads world/blocks.txt, one "x y z id" line per block that is not air. */
    public void loadBlocks() throws IOException {
        Path file = worldDirectory.resolve("blocks.txt");
        if (!Files.exists(file)) return;
        Map<class_2338, class_2680> blocks = method_3847(class_1937.field_25179).getBlocks();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.split(" ");
            if (parts.length != 4) continue;
            blocks.put(new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])),
                    class_7923.field_41175.method_10223(class_2960.method_60654(parts[3])).method_9564());
        }
    }

    /**
     * Writes the overworld's block map as text plus each world's persistent state; Minecraft saves
     * chunks as region files instead.
     */
    public void save() throws IOException {
        Files.createDirectories(worldDirectory);
        List<String> lines = new ArrayList<>();
        method_3847(class_1937.field_25179).getBlocks().forEach((pos, state) -> lines.add(pos + " " + state));
        Files.write(worldDirectory.resolve("blocks.txt"), lines, StandardCharsets.UTF_8);
        for (class_3218 world : worlds.values()) world.method_17983().save();
    }
}

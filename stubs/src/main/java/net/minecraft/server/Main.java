// Stand-in for the dedicated server as the Fabric loader starts it: loads the mods, builds the world and reads console lines.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2897;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3229;
import net.minecraft.class_3232;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class Main {
    public static void main(String[] args) throws Exception {
        loadMods();
        MinecraftServer server = createServer();
        server.loadBlocks();
        server.method_3735();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            try {
                handle(server, line);
            } catch (CommandSyntaxException | RuntimeException e) {
                MinecraftServer.print("error in line '" + line + "': " + e);
                e.printStackTrace();
            }
        }
        server.save();
        MinecraftServer.print("saved the world and stopped");
    }

    /** Calls onInitialize on each `main` entrypoint of every fabric.mod.json on the classpath. */
    private static void loadMods() throws Exception {
        Enumeration<URL> manifests = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (manifests.hasMoreElements()) {
            JsonObject manifest;
            try (Reader reader = new InputStreamReader(manifests.nextElement().openStream(), StandardCharsets.UTF_8)) {
                manifest = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = manifest.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("main")) continue;
            // Only main entrypoints run, in classpath order, and the adapter field is ignored; on
            // a dedicated server Fabric also runs the server entrypoints after the main ones.
            for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                // The value is loaded as one whole class name, so the Class::member form that
                // Fabric accepts fails here.
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                ((ModInitializer) Class.forName(className).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }

    /** Reads level-type and generator-settings from server.properties, as the real server does. */
    private static MinecraftServer createServer() throws IOException {
        Properties properties = new Properties();
        Path file = Paths.get("server.properties");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        if (!properties.getProperty("level-type", "minecraft:normal").endsWith("flat")) {
            return new MinecraftServer(Paths.get("world"), new class_2794(), "minecraft:plains");
        }
        String settings = properties.getProperty("generator-settings", "").trim();
        JsonObject json = settings.isEmpty() ? new JsonObject() : JsonParser.parseString(settings).getAsJsonObject();
        List<class_3229> layers = new ArrayList<>();
        if (json.has("layers")) {
            for (JsonElement layer : json.getAsJsonArray("layers")) {
                // Each layer adds a single block of the given id; its height field is ignored,
                // where Minecraft stacks that many blocks.
                layers.add(new class_3229(class_7923.field_41175.method_10223(class_2960.method_60654(layer.getAsJsonObject().get("block").getAsString()))));
            }
        } else {
            layers.add(new class_3229(class_2246.field_9987));
            layers.add(new class_3229(class_2246.field_10566));
            layers.add(new class_3229(class_2246.field_10219));
        }
        String biome = json.has("biome") ? json.get("biome").getAsString() : "minecraft:plains";
        return new MinecraftServer(Paths.get("world"), new class_2897(new class_3232(layers)), biome);
    }

    private static void handle(MinecraftServer server, String line) throws CommandSyntaxException {
        class_3218 world = server.method_3847(class_1937.field_25179);
        String trimmed = line.trim();
        String[] words = trimmed.split(" +");
        // Only lines that begin with a slash go to the command manager; Minecraft's console runs
        // any line as a command, with or without a slash.
        if (trimmed.startsWith("/")) {
            server.method_3734().method_44252(server.method_3739(), trimmed);
            return;
        }
        switch (words[0]) {
            case "join" -> join(server, world, words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            case "suggest" -> {
                class_3222 player = player(server, words[1]);
                List<String> suggestions = server.method_3734().getDispatcher().getCompletionSuggestions(line.substring(line.indexOf('/') + 1), sourceOf(server, player));
                MinecraftServer.print("suggestions for " + words[1] + ": " + String.join(" ", suggestions));
            }
            case "tp" -> {
                class_3222 player = player(server, words[1]);
                player.setPosition(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                MinecraftServer.print(words[1] + " moved to " + player.method_19538());
            }
            case "look" -> {
                class_3222 player = player(server, words[1]);
                class_243 delta = new class_243(Integer.parseInt(words[2]) + 0.5, Integer.parseInt(words[3]) + 0.5, Integer.parseInt(words[4]) + 0.5).method_1020(player.method_5836(1.0F));
                player.setRotation((float) Math.toDegrees(Math.atan2(delta.z, delta.x)) - 90.0F,
                        (float) -Math.toDegrees(Math.atan2(delta.y, Math.sqrt(delta.x * delta.x + delta.z * delta.z))));
            }
            case "hold" -> {
                String[] parts = trimmed.split(" +", 4);
                class_1799 stack = parts[2].equals("none") ? class_1799.EMPTY : new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(parts[2])));
                if (parts.length > 3) stack.method_57379(class_9334.field_49628, class_9279.method_57456(class_2522.method_10718(parts[3])));
                player(server, parts[1]).setStackInHand(class_1268.field_5808, stack);
                MinecraftServer.print(parts[1] + " holds " + stack);
            }
            case "use" -> {
                class_3222 player = player(server, words[1]);
                class_1799 stack = player.method_6047();
                player.setSneaking(words.length > 2 && words[2].equals("sneak"));
                if (!stack.method_7960()) stack.getItem().method_7836(player.getServerWorld(), player, class_1268.field_5808);
                player.setSneaking(false);
            }
            case "tooltip" -> {
                class_1799 stack = player(server, words[1]).method_6047();
                List<class_2561> tooltip = new ArrayList<>();
                // Only the item's own appended lines are collected; Minecraft's full tooltip also
                // holds the name and other lines around them.
                stack.getItem().method_7851(stack, new class_1792.class_9635() { }, tooltip, new class_1836() { });
                MinecraftServer.print(words[1] + " holds " + stack);
                for (class_2561 text : tooltip) MinecraftServer.print("  tooltip: " + text);
            }
            case "break" -> {
                class_3222 player = player(server, words[1]);
                class_2338 pos = pos(words, 2);
                class_2680 state = world.method_8320(pos);
                if (state.method_26215() || state.method_26204() == class_2246.field_9987) {
                    MinecraftServer.print(words[1] + " cannot break " + state + " at " + pos);
                    return;
                }
                class_2586 blockEntity = world.method_8321(pos);
                world.method_8652(pos, class_2246.AIR.method_9564(), 3);
                // Only the After listeners run: Fabric's Before listeners, which can cancel a
                // break, are not called, and no items drop.
                for (PlayerBlockBreakEvents.After listener : PlayerBlockBreakEvents.AFTER.listeners()) listener.afterBlockBreak(world, player, pos, state, blockEntity);
            }
            case "summon" -> {
                String[] parts = trimmed.split(" +", 6);
                class_1297 entity = class_7923.field_41177.method_10223(class_2960.method_60654(parts[1])).method_5883(world);
                if (entity == null) {
                    MinecraftServer.print("cannot summon " + parts[1]);
                    return;
                }
                entity.method_5808(Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Double.parseDouble(parts[4]), 0.0F, 0.0F);
                if (parts.length > 5) entity.method_5651(entity.method_5647(new class_2487()).method_10543(class_2522.method_10718(parts[5])));
                world.method_8649(entity);
            }
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count; i++) {
                    for (class_3218 each : server.method_3738()) {
                        // Only end-of-world-tick listeners run, with no start or server tick
                        // events and no game simulation in between.
                        for (ServerTickEvents.EndWorldTick listener : ServerTickEvents.END_WORLD_TICK.listeners()) listener.onEndTick(each);
                    }
                }
            }
            case "place" -> world.method_8652(pos(words, 1), class_7923.field_41175.method_10223(class_2960.method_60654(words[4])).method_9564(), 3);
            case "block" -> MinecraftServer.print("block at " + pos(words, 1) + ": " + world.method_8320(pos(words, 1)));
            case "biome" -> MinecraftServer.print("biome at " + pos(words, 1) + ": " + world.getBiome(pos(words, 1)));
            case "entities" -> {
                for (class_3218 each : server.method_3738()) {
                    for (class_1297 entity : each.method_27909()) MinecraftServer.print(entity.toString());
                }
            }
            case "spawns" -> {
                for (BiomeModifications.SpawnEntry entry : BiomeModifications.spawnsOf(class_5321.of("minecraft:worldgen/biome", words[1]))) {
                    MinecraftServer.print("spawn entry " + entry.type() + " " + entry.group() + " weight " + entry.weight() + " group size " + entry.minGroupSize() + "-" + entry.maxGroupSize());
                }
            }
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    class_3222 player = player(server, words[0]);
                    server.method_3734().method_44252(sourceOf(server, player), trimmed.substring(trimmed.indexOf('/')));
                } else {
                    MinecraftServer.print("unknown console line: " + line);
                }
            }
        }
    }

    /** The player connects at the world spawn, is added to the world, and the join event fires. */
    private static void join(MinecraftServer server, class_3218 world, String name, int permissionLevel) {
        class_3222 player = new class_3222(world, name, permissionLevel);
        class_2338 spawn = world.getSpawnPos();
        player.setPosition(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        server.method_3760().getPlayers().add(player);
        world.method_8649(player);
        server.method_3760().method_43514(class_2561.method_43470(name + " joined the game"), false);
        // The packet sender is null here and Init listeners never fire; Fabric passes a real
        // sender and runs Init before Join.
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(player.field_13987, null, server);
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = server.method_3760().getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name + " has joined");
        return player;
    }

    private static class_2168 sourceOf(MinecraftServer server, class_3222 player) {
        return new class_2168(server, player.getServerWorld(), player, player.getPermissionLevel());
    }

    private static class_2338 pos(String[] words, int first) {
        return new class_2338(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }
}

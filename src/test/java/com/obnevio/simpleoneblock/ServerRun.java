package com.obnevio.simpleoneblock;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the server with the README's start class in a child JVM, in its own game directory, and
 * feeds it console lines, as a player or the console would type them.
 */
final class ServerRun {
    static final String ONE_BLOCK_WORLD = "level-type=minecraft\\:flat\n"
            + "generator-settings={\"layers\"\\:[{\"block\"\\:\"minecraft\\:air\",\"height\"\\:1}],\"biome\"\\:\"minecraft\\:the_void\"}\n";
    static final String NORMAL_WORLD = "level-type=minecraft\\:normal\n";

    final Path dir;
    String out = "";
    String err = "";

    ServerRun(Path dir, String serverProperties) throws IOException {
        this.dir = Files.createDirectories(dir);
        Files.writeString(dir.resolve("server.properties"), serverProperties);
    }

    ServerRun config(String json) throws IOException {
        return write("config/oneblock_config.json", json);
    }

    /** Writes a config of these phases, with cherry grove as the only paint biome. */
    ServerRun phases(ModConfig.PhaseData... phases) throws IOException {
        ModConfig config = new ModConfig();
        config.paintBiomes = List.of("minecraft:cherry_grove");
        config.phases = List.of(phases);
        return config(new Gson().toJson(config));
    }

    static ModConfig.PhaseData phase(String name, int blocksRequired, String... blocks) {
        return new ModConfig.PhaseData(name, blocksRequired, List.of(blocks), new ArrayList<>());
    }

    /** The given first lines, then the rest. */
    static String[] lines(List<String> first, String... rest) {
        List<String> all = new ArrayList<>(first);
        all.addAll(List.of(rest));
        return all.toArray(new String[0]);
    }

    ServerRun trades(String json) throws IOException {
        return write("config/oneblock-trades.json", json);
    }

    ServerRun write(String file, String text) throws IOException {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), text);
        return this;
    }

    String read(String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    /** Runs one start of the server with these console lines, then stop. */
    ServerRun start(String... lines) throws IOException, InterruptedException {
        Path input = Files.createTempFile(dir, "console", ".txt");
        Files.write(input, List.of(String.join("\n", lines), "stop"));
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main")
                .directory(dir.toFile())
                .redirectInput(input.toFile())
                .redirectOutput(dir.resolve("stdout.txt").toFile())
                .redirectError(dir.resolve("stderr.txt").toFile())
                .start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the server did not stop");
        out = Files.readString(dir.resolve("stdout.txt"), StandardCharsets.UTF_8);
        err = Files.readString(dir.resolve("stderr.txt"), StandardCharsets.UTF_8);
        assertTrue(out.contains("saved the world and stopped"), out + err);
        return this;
    }

    boolean has(String text) {
        return out.contains(text);
    }

    int count(String text) {
        return linesWith(text).size();
    }

    /** The printed lines that contain the text, in order. */
    List<String> linesWith(String text) {
        return out.lines().filter(line -> line.contains(text)).toList();
    }
}

// Stand-in for Minecraft's PersistentStateManager (class_26): states read from and saved to world/data/<id>.snbt.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".snbt");
            try {
                // The registry lookup is passed as null, where the game passes the world's
                // registries.
                state = Files.exists(file)
                        ? type.deserializer().apply(class_2522.method_10718(Files.readString(file, StandardCharsets.UTF_8)), null)
                        : type.constructor().get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (CommandSyntaxException e) {
                // An unreadable file stops the load here; the game logs the error and starts a new
                // state.
                throw new IllegalStateException("Cannot read " + file + ": " + e.getMessage(), e);
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    public void save() throws IOException {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            Files.createDirectories(directory);
            Files.writeString(directory.resolve(entry.getKey() + ".snbt"), entry.getValue().method_75(new class_2487(), null).toString(), StandardCharsets.UTF_8);
            entry.getValue().setDirty(false);
        }
    }
}

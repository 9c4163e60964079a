// Stand-in for Minecraft's Registry (class_2378): values by id, with a default for unknown ids.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final class_2960 defaultId;

    public class_2378(String defaultId) {
        this.defaultId = class_2960.method_60654(defaultId);
    }

    /** An unknown id gives the registry's default value, as in the game. */
    public T method_10223(class_2960 id) {
        T value = byId.get(id);
        return value != null ? value : byId.get(defaultId);
    }

    /** Registering an id twice fails, as it does in the game. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public class_2960 getId(T value) {
        return ids.get(value);
    }

    public boolean containsId(class_2960 id) {
        return byId.containsKey(id);
    }
}

// Stand-in for Minecraft's RegistryKey (class_5321): a value's id within a registry.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public static <T> class_5321<T> of(String registry, String value) {
        return new class_5321<>(class_2960.method_60654(registry), class_2960.method_60654(value));
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

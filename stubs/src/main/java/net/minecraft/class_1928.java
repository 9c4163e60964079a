// Stand-in for Minecraft's GameRules (class_1928): the two rules the mod reads and sets; a change is printed.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.server.MinecraftServer;

public class class_1928 {
    public static final class_4313<class_4310> field_19400 = new class_4313<>("sendCommandFeedback", name -> new class_4310(name, true));
    public static final class_4313<class_4312> field_19403 = new class_4313<>("spawnRadius", name -> new class_4312(name, 10));

    private final Map<class_4313<?>, class_4315<?>> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T method_20746(class_4313<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.factory.apply(k.name));
    }

    public boolean method_8355(class_4313<class_4310> key) {
        return method_20746(key).value;
    }

    // Stand-in for GameRules.Key (class_1928.class_4313).
    public static final class class_4313<T extends class_4315<T>> {
        private final String name;
        private final Function<String, T> factory;

        private class_4313(String name, Function<String, T> factory) {
            this.name = name;
            this.factory = factory;
        }
    }

    // Stand-in for GameRules.Rule (class_1928.class_4315).
    public abstract static class class_4315<T extends class_4315<T>> {
        protected final String name;

        protected class_4315(String name) {
            this.name = name;
        }
    }

    // Stand-in for GameRules.BooleanRule (class_1928.class_4310).
    public static class class_4310 extends class_4315<class_4310> {
        private boolean value;

        private class_4310(String name, boolean value) {
            super(name);
            this.value = value;
        }

        /**
         * Sets the value and prints it but runs no change callback, where the game notifies the
         * rule's change listener with the server.
         */
        public void method_20758(boolean value, MinecraftServer server) {
            this.value = value;
            MinecraftServer.print("gamerule " + name + " set to " + value);
        }
    }

    // Stand-in for GameRules.IntRule (class_1928.class_4312).
    public static class class_4312 extends class_4315<class_4312> {
        private int value;

        private class_4312(String name, int value) {
            super(name);
            this.value = value;
        }

        public void method_35236(int value, MinecraftServer server) {
            this.value = value;
            MinecraftServer.print("gamerule " + name + " set to " + value);
        }
    }
}

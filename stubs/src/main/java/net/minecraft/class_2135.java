// Stand-in for Minecraft's TickCriterion (class_2135) and its Conditions (class_2135.class_2137).
package net.minecraft;

public final class class_2135 {
    public static final class class_2137 {
        public static class_175<class_2137> method_49195() {
            return new class_175<>(new class_2137());
        }
    }
}

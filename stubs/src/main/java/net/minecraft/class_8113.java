// Stand-in for Minecraft's DisplayEntity (class_8113) and its TextDisplayEntity (class_8113.class_8123).
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public static class class_8123 extends class_8113 {
        public class_8123(class_1299<?> type, class_1937 world) {
            super(type, world);
        }
    }
}

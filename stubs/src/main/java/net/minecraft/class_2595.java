// Stand-in for Minecraft's ChestBlockEntity (class_2595): a chest's 27 slots.
package net.minecraft;

public class class_2595 extends class_2586 {
    private final class_1799[] slots = new class_1799[27];

    public class_2595() {
        java.util.Arrays.fill(slots, class_1799.EMPTY);
    }

    public int method_5439() {
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        // The game would also cap the count and markDirty.
        slots[slot] = stack;
    }
}

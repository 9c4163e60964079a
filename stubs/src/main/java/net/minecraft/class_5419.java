// Stand-in for Minecraft's PiglinBruteEntity (class_5419): the entity class the mod tests for, with no behaviour of its own.
package net.minecraft;

public class class_5419 extends class_1308 {
    public class_5419(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}

// Stand-in for Minecraft's ZoglinEntity (class_5136): the entity class the mod tests for, with no behaviour of its own.
package net.minecraft;

public class class_5136 extends class_1308 {
    public class_5136(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}

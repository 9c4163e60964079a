// Stand-in for Minecraft's HoglinEntity (class_4760): the entity class the mod tests for, with no behaviour of its own.
package net.minecraft;

public class class_4760 extends class_1308 {
    public class_4760(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}

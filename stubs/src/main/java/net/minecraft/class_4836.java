// Stand-in for Minecraft's PiglinEntity (class_4836): the entity class the mod tests for, with no behaviour of its own.
package net.minecraft;

public class class_4836 extends class_1308 {
    public class_4836(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}

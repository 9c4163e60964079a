// Stand-in for Minecraft's MobEntity (class_1308): every mob the sources do not test for by class, with no behaviour of its own.
package net.minecraft;

public class class_1308 extends class_1309 {
    public class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}

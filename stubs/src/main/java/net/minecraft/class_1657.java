// Stand-in for Minecraft's PlayerEntity (class_1657): a living entity that reads chat; never in creative mode here.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    protected class_1657(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_7337() {
        return false;
    }

    public abstract void method_7353(class_2561 message, boolean overlay);

    @Override
    protected double getEyeHeight() {
        return 1.62;
    }
}

// Stand-in for Minecraft's Block (class_2248): a block kind with one state.
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState = new class_2680(this);

    public class_2680 method_9564() {
        return defaultState;
    }

    /** The item of the same id, or air when there is none. */
    public class_1792 method_8389() {
        return class_7923.field_41178.method_10223(class_7923.field_41175.getId(this));
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41175.getId(this));
    }
}

// Stand-in for Minecraft's SpawnGroup (class_1311): monsters and creatures.
package net.minecraft;

public enum class_1311 {
    field_6302("monster"), field_6294("creature");

    private final String name;

    class_1311(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

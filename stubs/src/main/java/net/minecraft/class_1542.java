// Stand-in for Minecraft's ItemEntity (class_1542): an item stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.EMPTY;
    private int pickupDelay;

    public class_1542(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:item")), world);
        setPosition(x, y, z);
        this.stack = stack;
    }

    public void method_6982(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    @Override
    public class_2487 method_5647(class_2487 nbt) {
        super.method_5647(nbt);
        nbt.putShort("PickupDelay", (short) pickupDelay);
        return nbt;
    }

    /** An "Item" compound ({id, count}) sets the stack, as when the game reads a dropped item. */
    @Override
    public void method_5651(class_2487 nbt) {
        super.method_5651(nbt);
        pickupDelay = nbt.method_10550("PickupDelay");
        if (nbt.method_10573("Item", 10)) {
            class_2487 item = nbt.getCompound("Item");
            stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(item.method_10558("id"))), item.method_10545("count") ? item.method_10550("count") : 1);
        }
    }

    @Override
    protected void appendDetails(StringBuilder line) {
        line.append(" stack ").append(stack);
    }
}

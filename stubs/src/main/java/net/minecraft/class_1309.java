// Stand-in for Minecraft's LivingEntity (class_1309): health, attributes and the held stacks.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1320, class_1324> attributes = new LinkedHashMap<>();
    private float health = 20.0F;
    private class_1799 mainHand = class_1799.EMPTY;
    private class_1799 offHand = class_1799.EMPTY;

    /** Max health 20 and scale 1; monsters also have attack damage 2. */
    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        attributes.put(class_5134.field_23716.value(), new class_1324(20.0));
        if (type.getSpawnGroup() == class_1311.field_6302) attributes.put(class_5134.field_23721.value(), new class_1324(2.0));
        attributes.put(class_5134.field_47760.value(), new class_1324(1.0));
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute.value());
    }

    /** Kept between 0 and the max health, as in the game. */
    public void method_6033(float health) {
        this.health = (float) Math.max(0.0, Math.min(health, method_5996(class_5134.field_23716).method_6201()));
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }

    /**
     * Saves only Health on top of the entity data, where the game's living entities also save hurt
     * and death times, absorption, attributes and effects.
     */
    @Override
    public class_2487 method_5647(class_2487 nbt) {
        super.method_5647(nbt);
        nbt.putFloat("Health", health);
        return nbt;
    }

    @Override
    public void method_5651(class_2487 nbt) {
        super.method_5651(nbt);
        if (nbt.method_10573("Health", 99)) method_6033(nbt.getFloat("Health"));
    }

    @Override
    protected void appendDetails(StringBuilder line) {
        line.append(" health ").append(health);
        attributes.forEach((attribute, instance) -> line.append(" ").append(attribute.id()).append("=").append(instance.method_6201()));
        if (!mainHand.method_7960()) line.append(" holding ").append(mainHand);
    }
}

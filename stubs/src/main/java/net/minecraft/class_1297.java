// Stand-in for Minecraft's Entity (class_1297): position, motion, tags, riding and the NBT data it holds.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class class_1297 {
    private final class_1299<?> type;
    protected class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = class_243.ZERO;
    private final Set<String> tags = new LinkedHashSet<>();
    private class_2487 data = new class_2487();
    private int fireTicks;
    private class_2561 customName;
    private class_1297 vehicle;
    private boolean sneaking;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> getType() {
        return type;
    }

    public UUID method_5667() {
        return uuid;
    }

    protected void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43470(type.toString());
    }

    public float method_5739(class_1297 other) {
        return (float) method_19538().method_1020(other.method_19538()).length();
    }

    public Set<String> method_5752() {
        return tags;
    }

    public boolean method_5780(String tag) {
        // There is no cap on the number of tags here, unlike Minecraft's entities, which stop
        // accepting new tags once they hold 1024.
        return tags.add(tag);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        setRotation(yaw, pitch);
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public boolean method_5809() {
        return fireTicks > 0;
    }

    public void method_20803(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    /** The look direction from yaw and pitch, as the game computes it. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored and the current yaw and pitch are used, whereas Minecraft
        // interpolates from the previous tick's angles.
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        return new class_243(Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public class_243 method_5836(float tickDelta) {
        return method_19538().method_1031(0.0, getEyeHeight(), 0.0);
    }

    protected double getEyeHeight() {
        // This returns zero for every entity unless a subclass overrides it, whereas Minecraft's
        // entities have a type-dependent eye height, so method_5836 gives the feet position here.
        return 0.0;
    }

    public boolean method_5873(class_1297 entity, boolean force) {
        // Always succeeds and only records the vehicle, unlike Minecraft, which can refuse and
        // also adds the entity to the vehicle's passengers.
        vehicle = entity;
        return true;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_31472() {
        world.removeEntity(this);
    }

    /** The data the entity holds, with its fire ticks and custom name as they are now. */
    public class_2487 method_5647(class_2487 nbt) {
        // Writes the stored data plus Fire and CustomName only; Minecraft's entity save also
        // writes position, motion, rotation, UUID and tags, none of which are taken from the
        // fields here.
        nbt.method_10543(data);
        nbt.putShort("Fire", (short) fireTicks);
        if (customName != null) {
            JsonObject json = new JsonObject();
            json.addProperty("text", customName.getString());
            nbt.method_10582("CustomName", json.toString());
        }
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        data = nbt.copy();
        fireTicks = nbt.method_10550("Fire");
        if (nbt.method_10573("CustomName", 8)) customName = class_2561.method_43470(readTextJson(nbt.method_10558("CustomName")));
    }

    private static String readTextJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element instanceof JsonObject object && object.has("text")) return object.get("text").getAsString();
            return element.getAsString();
        } catch (RuntimeException e) {
            return json;
        }
    }

    /** One console line: type, position, motion, tags and data, then what the subclass adds. */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder("entity " + type + " at " + method_19538() + " velocity " + velocity + " tags " + tags);
        if (customName != null) line.append(" name ").append(customName.getString());
        appendDetails(line);
        if (vehicle != null) line.append(" riding ").append(vehicle.type);
        return line.append(" nbt ").append(method_5647(new class_2487())).toString();
    }

    protected void appendDetails(StringBuilder line) {
    }
}

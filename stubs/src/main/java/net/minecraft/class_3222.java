// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a connected player; what it is sent is printed.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);
    private final String name;
    private final int permissionLevel;
    private class_2338 spawnPoint;

    /** The UUID comes from the name, as for an offline-mode server, so it is the same on every start. */
    public class_3222(class_3218 world, String name, int permissionLevel) {
        super(class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:player")), world);
        this.name = name;
        // Fixed at construction; the game asks the server, which checks its operator list.
        this.permissionLevel = permissionLevel;
        setUuid(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public class_3218 getServerWorld() {
        return (class_3218) world;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        MinecraftServer.print(name + " <- " + (overlay ? "[action bar] " : "") + message);
    }

    public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
        // Dimension, angle, forced and sendMessage are ignored; only the position is kept.
        spawnPoint = pos;
        MinecraftServer.print(name + " spawn point set to " + pos);
    }

    public void method_14251(class_3218 targetWorld, double x, double y, double z, float yaw, float pitch) {
        world = targetWorld;
        method_5808(x, y, z, yaw, pitch);
        MinecraftServer.print(name + " moved to " + method_19538());
    }

    @Override
    protected void appendDetails(StringBuilder line) {
        line.append(" player ").append(name);
        super.appendDetails(line);
        if (spawnPoint != null) line.append(" spawn point ").append(spawnPoint);
    }
}

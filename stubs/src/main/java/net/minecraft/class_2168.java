// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (a player or the console), where, at what permission level.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_3222 player;
    private final int permissionLevel;

    /** A null player means the server console. */
    public class_2168(MinecraftServer server, class_3218 world, class_3222 player, int permissionLevel) {
        this.server = server;
        this.world = world;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public class_3218 method_9225() {
        return world;
    }

    /** Printed only while sendCommandFeedback is true. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (server.method_3767().method_8355(class_1928.field_19400)) send(feedback.get());
    }

    public void method_9213(class_2561 message) {
        send(message);
    }

    private void send(class_2561 message) {
        if (player != null) player.method_7353(message, false);
        else MinecraftServer.print("console <- " + message);
    }
}

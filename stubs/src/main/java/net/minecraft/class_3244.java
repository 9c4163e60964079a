// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): packets sent to a player are printed.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    public void method_14364(class_2596 packet) {
        MinecraftServer.print(player.method_5477().getString() + " <- packet " + packet);
    }
}

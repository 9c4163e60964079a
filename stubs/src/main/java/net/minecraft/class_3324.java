// Stand-in for Minecraft's PlayerManager (class_3324): the connected players; broadcasts are printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> getPlayers() {
        return players;
    }

    public class_3222 getPlayer(String name) {
        for (class_3222 player : players) {
            if (player.method_5477().getString().equals(name)) return player;
        }
        return null;
    }

    public void method_43514(class_2561 message, boolean overlay) {
        // Only prints, ignoring overlay; Minecraft sends it to every player.
        MinecraftServer.print("[broadcast] " + message);
    }
}

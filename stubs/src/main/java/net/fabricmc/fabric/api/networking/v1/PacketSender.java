// Stand-in for Fabric API's PacketSender; the stand-in host sends packets through the network handler.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}

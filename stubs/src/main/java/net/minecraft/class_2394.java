// Stand-in for Minecraft's ParticleEffect (class_2394): a particle type.
package net.minecraft;

public record class_2394(String id) {
}

// Stand-in for Minecraft's NbtElement (class_2520): a compound or a list; other values are plain Java values.
package net.minecraft;

public interface class_2520 {
}

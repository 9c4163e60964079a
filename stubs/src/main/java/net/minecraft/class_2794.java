// Stand-in for Minecraft's ChunkGenerator (class_2794); a normal world's generator is a plain one.
package net.minecraft;

public class class_2794 {
}

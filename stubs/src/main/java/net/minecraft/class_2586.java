// Stand-in for Minecraft's BlockEntity (class_2586): data kept with a block.
package net.minecraft;

public class class_2586 {
}

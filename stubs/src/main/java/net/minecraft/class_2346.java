// Stand-in for Minecraft's FallingBlock (class_2346): sand, red sand, gravel and the dragon egg.
package net.minecraft;

public class class_2346 extends class_2248 {
}

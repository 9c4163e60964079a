// Stand-in for Minecraft's DataFixTypes (class_4284); the stand-in runs no data fixers.
package net.minecraft;

public enum class_4284 {
    field_45077
}

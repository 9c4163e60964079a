// Stand-in for Minecraft's RegistryWrapper (class_7225); the stand-in passes no registry lookup (null).
package net.minecraft;

public interface class_7225 {
    // Stand-in for RegistryWrapper.WrapperLookup (class_7225.class_7874).
    interface class_7874 {
    }
}

// Stand-in for Minecraft's Text (class_2561): chat text.
package net.minecraft;

public interface class_2561 {
    /** The plain content, with any section-sign codes it holds. */
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}

// Stand-in for Minecraft's Style (class_2583): only the click event is modelled.
package net.minecraft;

public record class_2583(class_2558 clickEvent) {
    public static final class_2583 EMPTY = new class_2583(null);

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(event);
    }
}

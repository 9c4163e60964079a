// Stand-in for Minecraft's Item (class_1792): an item kind; using it or reading its tooltip does nothing special.
package net.minecraft;

import java.util.List;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.getId(this));
    }

    // Stand-in for Item.Settings (class_1792.class_1793); the stand-in does not limit stack sizes.
    public static class class_1793 {
        public class_1793 method_7889(int maxCount) {
            return this;
        }
    }

    // Stand-in for Item.TooltipContext (class_1792.class_9635).
    public interface class_9635 {
    }
}

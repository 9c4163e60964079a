// Stand-in for Minecraft's MutableText (class_5250): literal text with siblings and a style.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    public class_5250(String content) {
        this.content = content;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** Colours are not shown by the stand-in's console. */
    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(content);
        for (class_2561 sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    /** The text as the console shows it: a click event is written after its part. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(content);
        if (style.clickEvent() != null) text.append(style.clickEvent());
        for (class_2561 sibling : siblings) text.append(sibling);
        return text.toString();
    }
}

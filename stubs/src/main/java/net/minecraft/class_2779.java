// Stand-in for Minecraft's AdvancementUpdateS2CPacket (class_2779): advancements a client adds, removes and progresses.
package net.minecraft;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public record class_2779(boolean clearCurrent, Collection<class_8779> toEarn, Set<class_2960> toRemove, Map<class_2960, class_167> toSetProgress) implements class_2596 {
    /** Shows each added id with its display's title and description and whether its progress is done. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("advancements");
        for (class_8779 entry : toEarn) {
            text.append(" add ").append(entry.id());
            entry.value().display().ifPresent(display -> text.append(" \"").append(display.title()).append("\" \"").append(display.description()).append("\""));
            class_167 progress = toSetProgress.get(entry.id());
            text.append(progress != null && progress.isDone() ? " done" : " not done");
        }
        for (class_2960 id : toRemove) text.append(" remove ").append(id);
        return text.toString();
    }
}

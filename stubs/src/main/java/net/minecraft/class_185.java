// Stand-in for Minecraft's AdvancementDisplay (class_185): how an advancement shows on the client.
package net.minecraft;

import java.util.Optional;

public record class_185(class_1799 icon, class_2561 title, class_2561 description, Optional<class_2960> background, class_189 frame, boolean showToast, boolean announceToChat, boolean hidden) {
}

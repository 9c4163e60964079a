// Stand-in for Minecraft's AdvancementRequirements (class_8782): groups of criteria, one of each group needed.
package net.minecraft;

import java.util.List;

public record class_8782(List<List<String>> requirements) {
}

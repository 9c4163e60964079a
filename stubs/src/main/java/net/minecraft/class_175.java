// Stand-in for Minecraft's AdvancementCriterion (class_175): a trigger with its conditions.
package net.minecraft;

public record class_175<T>(T conditions) {
}

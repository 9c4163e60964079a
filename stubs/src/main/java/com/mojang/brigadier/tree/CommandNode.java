// Stand-in for brigadier's CommandNode: a literal word or an argument in the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    /** The literal word, or the argument's name when argumentType is set. */
    public final String name;
    public final ArgumentType<?> argumentType;
    public final Predicate<S> requirement;
    public final Command<S> command;
    public final SuggestionProvider<S> suggestions;
    public final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> argumentType, Predicate<S> requirement, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.argumentType = argumentType;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** A child of the same literal replaces nothing: its children are merged, as brigadier does. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> child : children) {
            if (child.name.equals(node.name) && child.argumentType == null && node.argumentType == null) {
                node.children.forEach(child::addChild);
                return;
            }
        }
        children.add(node);
    }
}

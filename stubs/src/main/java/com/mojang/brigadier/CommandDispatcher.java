// Stand-in for brigadier's CommandDispatcher: parses a command line through the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input, source, arguments);
        if (node == null || node.command == null) throw new CommandSyntaxException(UNKNOWN);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** The completions for the last word of a partial line, in alphabetical order. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // This takes the raw line and returns a sorted list at once, whereas brigadier takes
        // ParseResults and returns a CompletableFuture of Suggestions.
        int cut = input.lastIndexOf(' ');
        String partial = input.substring(cut + 1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(cut < 0 ? "" : input.substring(0, cut), source, arguments);
        TreeSet<String> result = new TreeSet<>();
        if (node == null) return new ArrayList<>(result);
        for (CommandNode<S> child : node.children) {
            if (!child.canUse(source)) continue;
            if (child.argumentType == null) {
                // The prefix test here is case-sensitive, whereas brigadier's literal nodes
                // compare lower-cased text, so a capitalised prefix finds no literal here.
                if (child.name.startsWith(partial)) result.add(child.name);
            } else if (child.suggestions != null) {
                result.addAll(child.suggestions.getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(partial)).join().getList());
            }
        }
        return new ArrayList<>(result);
    }

    /** Follows the line's words through the tree; null when a word matches no node the source may use. */
    private CommandNode<S> walk(String line, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : line.trim().isEmpty() ? new String[0] : line.trim().split(" +")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children) {
                if (child.argumentType == null && child.name.equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                for (CommandNode<S> child : node.children) {
                    if (child.argumentType != null && child.canUse(source)) {
                        arguments.put(child.name, child.argumentType.parse(word));
                        next = child;
                        break;
                    }
                }
            }
            if (next == null) return null;
            node = next;
        }
        return node;
    }
}

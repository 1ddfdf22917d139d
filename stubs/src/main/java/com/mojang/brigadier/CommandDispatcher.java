// Stand-in for Mojang's Brigadier com.mojang.brigadier.CommandDispatcher (the real one can't be had here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A small dispatcher: the input is split on single spaces, a literal child that matches the next
 * word wins over the argument children, nodes whose {@code requires} fails are hidden from the source.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Unlike Brigadier, a registered literal with the same name as an existing one is not
        // merged by this stub.
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the input (no leading '/') and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(root, input, 0, source, new HashMap<>());
        if (!match.complete()) {
            // Only the last failed child's error is kept here. Brigadier builds ParseResults first
            // and rethrows a parse error only when exactly one was collected.
            if (match.error() != null) throw match.error();
            throw unknown(input);
        }
        Command<S> command = match.node().getCommand();
        if (command == null) throw unknown(input);
        return command.run(new CommandContext<>(source, input, match.arguments()));
    }

    /** The suggestions for the last (partly typed) word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier's getCompletionSuggestions takes ParseResults and returns ranged Suggestion
        // objects. This stub takes the raw input and the source and collects plain strings.
        List<String> result = new ArrayList<>();
        suggest(root, input, 0, source, new HashMap<>(), result);
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    private Match<S> parse(CommandNode<S> node, String input, int start, S source, Map<String, Object> arguments) {
        // Nothing left after a separator (a trailing space) leaves the command incomplete.
        if (start >= input.length()) return new Match<>(node, arguments, false, null);
        Match<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevantNodes(node, input, start)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
                }
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            Match<S> match = reader.canRead()
                    ? parse(child, input, reader.getCursor() + 1, source, childArguments)
                    : new Match<>(child, childArguments, true, null);
            if (match.complete()) return match;
            if (best == null) best = match;
        }
        return best != null ? best : new Match<>(node, arguments, false, error);
    }

    private void suggest(CommandNode<S> node, String input, int start, S source, Map<String, Object> arguments, List<String> out) {
        int end = input.indexOf(' ', start);
        String word = end < 0 ? input.substring(start) : input.substring(start, end);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal) {
                if (end < 0 && literal.getLiteral().startsWith(word.toLowerCase(Locale.ROOT))) out.add(literal.getLiteral());
                else if (end >= 0 && literal.getLiteral().equals(word)) suggest(child, input, end + 1, source, arguments, out);
                continue;
            }
            ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            boolean parsed;
            try {
                argument.parse(reader, childArguments);
                parsed = true;
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            if (parsed && reader.canRead() && reader.peek() == ' ') {
                suggest(child, input, reader.getCursor() + 1, source, childArguments, out);
            } else if (((parsed && !reader.canRead()) || (!parsed && end < 0)) && argument.getCustomSuggestions() != null) {
                try {
                    out.addAll(argument.getCustomSuggestions()
                            .getSuggestions(new CommandContext<>(source, input, arguments), new SuggestionsBuilder(input, start))
                            .join().getList());
                } catch (CommandSyntaxException ignored) {
                    // A provider that fails offers nothing.
                }
            }
        }
    }

    /** A literal child matching the next word is the only candidate; otherwise every argument child is. */
    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, String input, int start) {
        int end = input.indexOf(' ', start);
        CommandNode<S> literal = node.getChild(end < 0 ? input.substring(start) : input.substring(start, end));
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode) arguments.add(child);
        }
        return arguments;
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command: " + input));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments, boolean complete, CommandSyntaxException error) {}
}

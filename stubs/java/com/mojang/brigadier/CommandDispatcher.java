// Stand-in for Mojang brigadier's CommandDispatcher: registers trees, parses input against them, runs commands.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Parses and runs one command path; Mojang's dispatcher also follows redirects and forks, and can
 * run a command for several sources.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        try {
            return new ParseResults<>(parseNodes(root, new StringReader(command), source, new LinkedHashMap<>()), null);
        } catch (CommandSyntaxException e) {
            return new ParseResults<>(null, e);
        }
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error() != null) {
            throw parse.error();
        }
        return parse.getContext().getCommand().run(parse.getContext());
    }

    /** Depth first, literals before arguments, children the source cannot use skipped; on failure the error reaching furthest wins. */
    private CommandContext<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = new CommandSyntaxException(() -> "Unknown or incomplete command", reader.getString(), start);
        // Arguments are still tried after a matching literal fails further on; Mojang's tries only
        // that literal once the next word matches it.
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() != (pass == 0) || !child.canUse(source)) {
                    continue;
                }
                Map<String, Object> parsed = new LinkedHashMap<>(args);
                try {
                    child.parse(reader, parsed);
                    if (reader.canRead()) {
                        if (reader.read() != ' ') {
                            throw new CommandSyntaxException(() -> "Expected whitespace to end one argument", reader.getString(), reader.getCursor() - 1);
                        }
                        return parseNodes(child, reader, source, parsed);
                    }
                    if (child.getCommand() == null) {
                        throw new CommandSyntaxException(() -> "Unknown or incomplete command", reader.getString(), reader.getCursor());
                    }
                    return new CommandContext<>(source, parsed, child.getCommand());
                } catch (CommandSyntaxException e) {
                    error = e.getCursor() >= error.getCursor() ? e : error;
                    reader.setCursor(start);
                }
            }
        }
        throw error;
    }
}

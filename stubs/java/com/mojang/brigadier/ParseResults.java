// Stand-in for Mojang brigadier's ParseResults: the parsed context, or the error that stopped parsing.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record ParseResults<S>(CommandContext<S> getContext, CommandSyntaxException error) {
}

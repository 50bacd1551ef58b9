// Stand-in for Mojang brigadier's Message: a text carried by a syntax error.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}

// Stand-in for brigadier's CommandSyntaxException: a command line or argument that can't be used.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

// Stand-in for Mojang's Brigadier com.mojang.brigadier.exceptions.CommandSyntaxException (the real one can't be had here).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        // Stack traces off, unlike Brigadier's default.
        super(message.getString(), null, false, false);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message.getString();
    }

    public Message getRawMessage() {
        return message;
    }
}

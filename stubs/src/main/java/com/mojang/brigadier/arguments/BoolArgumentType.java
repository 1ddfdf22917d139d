// Stand-in for Mojang's Brigadier com.mojang.brigadier.arguments.BoolArgumentType (the real one can't be had here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier's, this stub offers no true/false suggestions and does not read quoted values.
 */
public class BoolArgumentType implements ArgumentType<Boolean> {

    private BoolArgumentType() {}

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        String value = reader.readUnquotedString();
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        throw new CommandSyntaxException(new LiteralMessage("Invalid bool, expected true or false but found '" + value + "'"));
    }
}

// Stand-in for Minecraft's net.minecraft.commands.Commands (the real one can't be had here).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.Collection;

import org.slf4j.Logger;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * The server's command dispatcher, with the game's {@code give} as its one vanilla command; failures are
 * reported to the source as red messages.
 */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // The count is a word parsed only when give runs, unlike Minecraft's integer argument,
        // which rejects a bad count while the command is parsed.
        dispatcher.register(literal("give").requires(s -> s.hasPermission(2))
                .then(argument("targets", EntityArgument.players())
                        .then(argument("item", StringArgumentType.word())
                                .executes(c -> give(c, "1"))
                                .then(argument("count", StringArgumentType.word())
                                        .executes(c -> give(c, StringArgumentType.getString(c, "count")))))));
    }

    /** The game's give: each target gets the item in stacks of at most its max stack size. */
    private static int give(CommandContext<CommandSourceStack> context, String countText) throws CommandSyntaxException {
        String itemId = StringArgumentType.getString(context, "item");
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown item '" + itemId + "'"));
        }
        int count;
        try {
            count = Integer.parseInt(countText);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(new LiteralMessage("Invalid integer '" + countText + "'"));
        }
        // No upper limit is checked here, whereas Minecraft's give rejects counts above 100 times
        // the item's max stack size.
        if (count < 1) throw new CommandSyntaxException(new LiteralMessage("Integer must not be less than 1, found " + count));
        ItemStack one = new ItemStack(BuiltInRegistries.ITEM.get(id));
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(context, "targets");
        for (ServerPlayer target : targets) {
            for (int left = count; left > 0; left -= one.getMaxStackSize()) {
                // The result of add is ignored, whereas Minecraft's give drops whatever doesn't
                // fit as an item entity at the player.
                target.getInventory().add(one.copyWithCount(Math.min(left, one.getMaxStackSize())));
            }
        }
        String given = "Gave " + count + " [" + one.getHoverName().getString() + "] to ";
        context.getSource().sendSuccess(() -> Component.literal(given + (targets.size() == 1
                ? targets.iterator().next().getGameProfile().getName() : targets.size() + " players")), true);
        return targets.size();
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line, with or without its leading '/'. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            Message raw = e.getRawMessage();
            source.sendFailure(raw instanceof Component c ? c : Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", input, e);
            // Minecraft sends its generic translated failure message here, with the exception text
            // shown only on hover.
            source.sendFailure(Component.literal(e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }
}

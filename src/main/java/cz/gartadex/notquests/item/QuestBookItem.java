package cz.gartadex.notquests.item;

import cz.gartadex.notquests.net.NQNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** The quest book item; using it opens the quest book. */
public class QuestBookItem extends Item {

    public QuestBookItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The server asks the client to open the book, the same packet /notquests open_book
        // sends, so this common class never touches a client class.
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new NQNetwork.OpenBook(0L));
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}

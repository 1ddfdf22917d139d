/*
 * Defines the custom packets that carry quest, team, toast, edit-mode and registry data between
 * client and server, each as a record with a "notquests" type id and a stream codec, and registers
 * them. In register, server-to-client packets go straight to static ClientHandlers methods.
 * Client-to-server packets go through server(), which finds the sending ServerPlayer and the
 * ServerQuestManager and then calls the matching handle method. Quest snapshots travel as
 * gzip-compressed NBT bytes built by compress and read back by decompress. sendToast is the
 * shortcut for pushing a Toast to one player.
 */
package cz.gartadex.notquests.net;

import com.mojang.logging.LogUtils;

import cz.gartadex.notquests.client.ClientHandlers;
import cz.gartadex.notquests.server.ServerQuestManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/** All NotQuests packets and their registration. */
public final class NQNetwork {
    /**
     * Used only by server() to log exceptions thrown while a client packet is handled, together
     * with the sender's profile name.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Protocol version given to the registrar in register. Every codec below has a fixed field
     * order, so a change to any wire layout means both sides must run the same layout.
     */
    public static final String VERSION = "1";

    private NQNetwork() {}

    /**
     * Builds a payload type id in the "notquests" namespace, so typeOf("toast") gives
     * notquests:toast. Each record passes its own name, and those names must stay distinct because
     * the type id is what tells one payload from another on the wire.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> typeOf(String name) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("notquests", name));
    }

    // ---------- S2C records ----------

    /** Compressed quest NBT snapshot. */
    public record SyncQuests(byte[] data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncQuests> TYPE = typeOf("sync_quests");
        /**
         * The bytes are carried as a length-prefixed array without being looked at. compress and
         * decompress at the bottom of this class are the matching pair for turning a CompoundTag
         * into this form and back.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncQuests> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeByteArray(p.data),
                buf -> new SyncQuests(buf.readByteArray()));

        @Override
        public Type<SyncQuests> type() {
            return TYPE;
        }
    }

    /** Team data NBT. */
    public record SyncTeam(CompoundTag data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncTeam> TYPE = typeOf("sync_team");
        /**
         * readNbt can yield null, and orEmpty replaces that with a fresh empty tag, so the decoded
         * record always holds a non-null tag.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncTeam> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeNbt(p.data),
                buf -> new SyncTeam(orEmpty(buf.readNbt())));

        @Override
        public Type<SyncTeam> type() {
            return TYPE;
        }
    }

    /** An object just completed for the receiving player. */
    public record ObjectCompleted(long id) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ObjectCompleted> TYPE = typeOf("completed");
        /**
         * The id is written as a fixed eight-byte long, the same encoding used for every object,
         * task, quest and reward id in this class.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ObjectCompleted> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeLong(p.id),
                buf -> new ObjectCompleted(buf.readLong()));

        @Override
        public Type<ObjectCompleted> type() {
            return TYPE;
        }
    }

    /** Server-pushed toast (title, text and an optional icon) for the receiving player. */
    public record Toast(Component title, Component text, ItemStack icon) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Toast> TYPE = typeOf("toast");
        /**
         * Encode and decode must keep the same order: title, then text, then icon. The optional
         * item codec accepts an empty stack, so a toast without an icon can pass ItemStack.EMPTY.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Toast> CODEC = StreamCodec.of(
                (buf, p) -> {
                    ComponentSerialization.STREAM_CODEC.encode(buf, p.title);
                    ComponentSerialization.STREAM_CODEC.encode(buf, p.text);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.icon);
                },
                buf -> new Toast(
                        ComponentSerialization.STREAM_CODEC.decode(buf),
                        ComponentSerialization.STREAM_CODEC.decode(buf),
                        ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));

        @Override
        public Type<Toast> type() {
            return TYPE;
        }
    }

    /** Edit-mode flag. */
    public record EditMode(boolean editing) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<EditMode> TYPE = typeOf("edit_mode");
        /**
         * A single boolean. The decoded value is passed unchanged to ClientHandlers.editMode.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EditMode> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeBoolean(p.editing),
                buf -> new EditMode(buf.readBoolean()));

        @Override
        public Type<EditMode> type() {
            return TYPE;
        }
    }

    /** Tell the client to open its quest book at {@code focus}. */
    public record OpenBook(long focus) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenBook> TYPE = typeOf("open_book");
        /**
         * focus is a long id written as eight bytes and passed as the whole record to
         * ClientHandlers.openBook.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenBook> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeLong(p.focus),
                buf -> new OpenBook(buf.readLong()));

        @Override
        public Type<OpenBook> type() {
            return TYPE;
        }
    }

    /** A list of registry ids of the given kind. */
    public record RegistryList(String kind, List<String> ids) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RegistryList> TYPE = typeOf("registry_list");
        /**
         * Wire layout: kind as UTF, then the id count as a VarInt, then each id as UTF. The
         * decoder reads in exactly that order, so a list of three ids costs one VarInt byte plus
         * four strings.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RegistryList> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeUtf(p.kind);
                    buf.writeVarInt(p.ids.size());
                    for (String s : p.ids) buf.writeUtf(s);
                },
                buf -> {
                    String kind = buf.readUtf();
                    int n = buf.readVarInt();
                    // The list is presized from the count read off the wire. The loop then reads
                    // exactly that many strings.
                    List<String> ids = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) ids.add(buf.readUtf());
                    return new RegistryList(kind, ids);
                });

        @Override
        public Type<RegistryList> type() {
            return TYPE;
        }
    }

    // ---------- C2S records ----------

    /** Submit a task. */
    public record SubmitTask(long taskId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SubmitTask> TYPE = typeOf("submit_task");
        /**
         * The task id is sent as a raw long. The decoded value goes unchanged into
         * ServerQuestManager.handleSubmit.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SubmitTask> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeLong(p.taskId),
                buf -> new SubmitTask(buf.readLong()));

        @Override
        public Type<SubmitTask> type() {
            return TYPE;
        }
    }

    /** Claim one reward; {@code choice} is sent shifted by one so that -1 fits a VarInt. */
    public record ClaimReward(long rewardId, int choice) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClaimReward> TYPE = typeOf("claim_reward");
        /**
         * Worked example: a choice of -1 is written as VarInt 0 (one byte) and decoded as 0 - 1 =
         * -1, and a choice of 2 travels as 3 and comes back as 2. Without the shift, -1 would take
         * the full five bytes a VarInt needs for a negative number.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ClaimReward> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeLong(p.rewardId);
                    buf.writeVarInt(p.choice + 1);
                },
                buf -> new ClaimReward(buf.readLong(), buf.readVarInt() - 1));

        @Override
        public Type<ClaimReward> type() {
            return TYPE;
        }
    }

    /** Claim every claimable reward within {@code scope}. */
    public record ClaimAll(long scope) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClaimAll> TYPE = typeOf("claim_all");
        /**
         * scope is a single long id handed to handleClaimAll. What the scope covers is decided on
         * the server side.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ClaimAll> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeLong(p.scope),
                buf -> new ClaimAll(buf.readLong()));

        @Override
        public Type<ClaimAll> type() {
            return TYPE;
        }
    }

    /** The player observed a task. */
    public record Observed(long taskId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Observed> TYPE = typeOf("observed");
        public static final StreamCodec<RegistryFriendlyByteBuf, Observed> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeLong(p.taskId),
                buf -> new Observed(buf.readLong()));

        @Override
        public Type<Observed> type() {
            return TYPE;
        }
    }

    /** Pin/unpin a quest. */
    public record PinQuest(long questId, boolean pin) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PinQuest> TYPE = typeOf("pin_quest");
        /**
         * The long comes first, then the boolean, and the decoder must read them in that order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PinQuest> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeLong(p.questId);
                    buf.writeBoolean(p.pin);
                },
                buf -> new PinQuest(buf.readLong(), buf.readBoolean()));

        @Override
        public Type<PinQuest> type() {
            return TYPE;
        }
    }

    /** Edit-mode: replace an object's NBT. */
    public record EditObject(long id, CompoundTag data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<EditObject> TYPE = typeOf("edit_object");
        /**
         * The id comes before the tag. A missing tag decodes to an empty CompoundTag through
         * orEmpty, so handleEditObject never receives null.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EditObject> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeLong(p.id);
                    buf.writeNbt(p.data);
                },
                buf -> new EditObject(buf.readLong(), orEmpty(buf.readNbt())));

        @Override
        public Type<EditObject> type() {
            return TYPE;
        }
    }

    /** Edit-mode: create an object of {@code objectType} under {@code parent}. */
    public record CreateObject(int objectType, long parent, String subType, CompoundTag data)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<CreateObject> TYPE = typeOf("create_object");
        /**
         * Four fields in the fixed order VarInt type, long parent, UTF subType, NBT data. The
         * constructor arguments in the decoder are evaluated left to right, which keeps reads in
         * the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CreateObject> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.objectType);
                    buf.writeLong(p.parent);
                    buf.writeUtf(p.subType);
                    buf.writeNbt(p.data);
                },
                buf -> new CreateObject(buf.readVarInt(), buf.readLong(), buf.readUtf(), orEmpty(buf.readNbt())));

        @Override
        public Type<CreateObject> type() {
            return TYPE;
        }
    }

    /** Edit-mode: an action on an object; the action codes are listed in {@link Actions}. */
    public record EditAction(int action, long id, long arg) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<EditAction> TYPE = typeOf("edit_action");
        /**
         * action is one of the Actions codes, and id and arg are passed to handleAction without
         * change. How arg is read, for example as a target chapter or a dependency id, depends on
         * the action.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EditAction> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.action);
                    buf.writeLong(p.id);
                    buf.writeLong(p.arg);
                },
                buf -> new EditAction(buf.readVarInt(), buf.readLong(), buf.readLong()));

        @Override
        public Type<EditAction> type() {
            return TYPE;
        }
    }

    /** Edit-mode: batched position move; the decoded count is capped at 10000. */
    public record MoveQuests(long[] ids, double[] xs, double[] ys) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<MoveQuests> TYPE = typeOf("move_quests");
        /**
         * The encoder uses ids.length as the count for all three arrays. xs and ys must therefore
         * have at least that many entries, and each entry takes 24 bytes (a long and two doubles).
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, MoveQuests> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.ids.length);
                    for (int i = 0; i < p.ids.length; i++) {
                        buf.writeLong(p.ids[i]);
                        buf.writeDouble(p.xs[i]);
                        buf.writeDouble(p.ys[i]);
                    }
                },
                buf -> {
                    // The count is capped before the arrays are allocated. A declared count of
                    // 15000 makes three arrays of 10000 entries and reads 10000 triples, so
                    // allocation never goes past 10000 elements per array.
                    int n = Math.min(buf.readVarInt(), 10_000);
                    long[] ids = new long[n];
                    double[] xs = new double[n];
                    double[] ys = new double[n];
                    for (int i = 0; i < n; i++) {
                        ids[i] = buf.readLong();
                        xs[i] = buf.readDouble();
                        ys[i] = buf.readDouble();
                    }
                    return new MoveQuests(ids, xs, ys);
                });

        @Override
        public Type<MoveQuests> type() {
            return TYPE;
        }
    }

    /** Edit-mode: ask the server for a registry id list (answered with {@link RegistryList}). */
    public record RequestRegistryList(String kind) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RequestRegistryList> TYPE = typeOf("request_registry_list");
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestRegistryList> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeUtf(p.kind),
                buf -> new RequestRegistryList(buf.readUtf()));

        @Override
        public Type<RequestRegistryList> type() {
            return TYPE;
        }
    }

    /**
     * Numeric codes carried in EditAction.action. They are wire values, so renumbering one changes
     * its meaning for any peer built with the old numbers.
     */
    public static final class Actions {
        public static final int DELETE = 0, MOVE_UP = 1, MOVE_DOWN = 2, MOVE_QUEST_TO_CHAPTER = 3,
                COMPLETE = 4, RESET = 5, ADD_DEPENDENCY = 6, REMOVE_DEPENDENCY = 7,
                SET_EDIT_MODE = 8, CLEAR_DEPENDENCIES = 9;

        private Actions() {}
    }

    // ---------- registration & handlers ----------

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload is registered under VERSION. The client-bound handlers ignore the context
        // and give the decoded record to ClientHandlers, while each server-bound handler unpacks
        // its fields into a lambda that server() runs.
        PayloadRegistrar r = event.registrar(VERSION);
        r.playToClient(SyncQuests.TYPE, SyncQuests.CODEC,
                (p, ctx) -> ClientHandlers.syncQuests(p));
        r.playToClient(SyncTeam.TYPE, SyncTeam.CODEC, (p, ctx) -> ClientHandlers.syncTeam(p));
        r.playToClient(ObjectCompleted.TYPE, ObjectCompleted.CODEC,
                (p, ctx) -> ClientHandlers.completed(p));
        r.playToClient(Toast.TYPE, Toast.CODEC, (p, ctx) -> ClientHandlers.toast(p));
        r.playToClient(EditMode.TYPE, EditMode.CODEC, (p, ctx) -> ClientHandlers.editMode(p));
        r.playToClient(OpenBook.TYPE, OpenBook.CODEC, (p, ctx) -> ClientHandlers.openBook(p));
        r.playToClient(RegistryList.TYPE, RegistryList.CODEC,
                (p, ctx) -> ClientHandlers.registryList(p));

        // Every server-bound handler follows the same pattern. The record's accessors are read
        // inside the lambda, and the matching ServerQuestManager method gets the sender as its
        // first argument.
        r.playToServer(SubmitTask.TYPE, SubmitTask.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleSubmit(pl, p.taskId())));
        r.playToServer(ClaimReward.TYPE, ClaimReward.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleClaim(pl, p.rewardId(), p.choice())));
        r.playToServer(ClaimAll.TYPE, ClaimAll.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleClaimAll(pl, p.scope())));
        r.playToServer(Observed.TYPE, Observed.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleObserved(pl, p.taskId())));
        r.playToServer(PinQuest.TYPE, PinQuest.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handlePin(pl, p.questId(), p.pin())));
        r.playToServer(EditObject.TYPE, EditObject.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleEditObject(pl, p.id(), p.data())));
        r.playToServer(CreateObject.TYPE, CreateObject.CODEC,
                (p, ctx) -> server(ctx, (m, pl) ->
                        m.handleCreate(pl, p.objectType(), p.parent(), p.subType(), p.data())));
        r.playToServer(EditAction.TYPE, EditAction.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleAction(pl, p.action(), p.id(), p.arg())));
        r.playToServer(MoveQuests.TYPE, MoveQuests.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleMove(pl, p.ids(), p.xs(), p.ys())));
        r.playToServer(RequestRegistryList.TYPE, RequestRegistryList.CODEC,
                (p, ctx) -> server(ctx, (m, pl) -> m.handleRegistryRequest(pl, p.kind())));
    }

    /**
     * Runs the action only when the context's player is a ServerPlayer and
     * ServerQuestManager.get() returns an instance. Otherwise the packet is dropped without a
     * message. Any Exception from the action is caught and logged with the sender's name, so it
     * never reaches the network handler.
     */
    private static void server(IPayloadContext ctx, BiConsumer<ServerQuestManager, ServerPlayer> action) {
        if (ctx.player() instanceof ServerPlayer player) {
            ServerQuestManager m = ServerQuestManager.get();
            if (m != null) {
                try {
                    action.accept(m, player);
                } catch (Exception e) {
                    LOGGER.error("Error handling NotQuests packet from {}", player.getGameProfile().getName(), e);
                }
            }
        }
    }

    /**
     * Turns a null tag from readNbt into an empty one, so the records that carry NBT always hold a
     * tag.
     */
    private static CompoundTag orEmpty(CompoundTag tag) {
        return tag == null ? new CompoundTag() : tag;
    }

    /** Compress an NBT tag. */
    public static byte[] compress(CompoundTag tag) {
        // Writes the tag as gzip-compressed NBT into an in-memory buffer and returns the bytes. A
        // checked IOException is rethrown as an unchecked RuntimeException, so callers need no try
        // block.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NbtIo.writeCompressed(tag, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The reverse of compress: it gunzips and parses the bytes into a CompoundTag. The accounter
     * passed in applies no heap limit while reading. Malformed input comes out as a
     * RuntimeException wrapping the IOException.
     */
    public static CompoundTag decompress(byte[] data) {
        try {
            return NbtIo.readCompressed(new ByteArrayInputStream(data),
                    NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Convenience: send a server-pushed toast. */
    public static void sendToast(ServerPlayer player, Component title, Component text, ItemStack icon) {
        // Wraps the three parts in a Toast record and sends it through PacketDistributor to this
        // one player only. On the client it arrives through the Toast registration in register.
        PacketDistributor.sendToPlayer(player, new Toast(title, text, icon));
    }
}

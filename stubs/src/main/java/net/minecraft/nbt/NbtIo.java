// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (the real one can't be had here).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Binary NBT: a named root compound (name ""), optionally gzip'd. */
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        write(tag, data);
        data.flush();
        data.close();
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        return read(data, accounter);
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(id, in, accounter, 0);
    }

    /** The id then the payload, without a name; an id of 0 stands for no tag. */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) tag.write(out);
    }

    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        // An end id gives null in this stub, while Minecraft's readAnyTag returns the end tag
        // instance instead.
        if (id == Tag.TAG_END) return null;
        return readPayload(id, in, accounter, 0);
    }

    private static Tag readPayload(byte id, DataInput in, NbtAccounter accounter, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new NbtException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        switch (id) {
            case Tag.TAG_BYTE -> {
                accounter.accountBytes(1);
                return ByteTag.valueOf(in.readByte());
            }
            case Tag.TAG_SHORT -> {
                accounter.accountBytes(2);
                return ShortTag.valueOf(in.readShort());
            }
            case Tag.TAG_INT -> {
                accounter.accountBytes(4);
                return IntTag.valueOf(in.readInt());
            }
            case Tag.TAG_LONG -> {
                accounter.accountBytes(8);
                return LongTag.valueOf(in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                accounter.accountBytes(4);
                return FloatTag.valueOf(in.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                accounter.accountBytes(8);
                return DoubleTag.valueOf(in.readDouble());
            }
            case Tag.TAG_BYTE_ARRAY -> {
                int n = length(in, accounter, 1);
                byte[] a = new byte[n];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case Tag.TAG_STRING -> {
                String s = in.readUTF();
                accounter.accountBytes(2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_LIST -> {
                byte type = in.readByte();
                int n = length(in, accounter, 4);
                if (type == Tag.TAG_END && n > 0) throw new NbtException("Missing type on ListTag");
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(type, in, accounter, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag tag = new CompoundTag();
                byte type;
                while ((type = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    accounter.accountBytes(2L * key.length());
                    tag.put(key, readPayload(type, in, accounter, depth + 1));
                }
                return tag;
            }
            case Tag.TAG_INT_ARRAY -> {
                int n = length(in, accounter, 4);
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                int n = length(in, accounter, 8);
                long[] a = new long[n];
                for (int i = 0; i < n; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            default -> throw new IOException("Invalid tag id: " + id);
        }
    }

    private static int length(DataInput in, NbtAccounter accounter, int elementSize) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new NbtException("Negative length: " + n);
        accounter.accountBytes((long) n * elementSize);
        return n;
    }
}

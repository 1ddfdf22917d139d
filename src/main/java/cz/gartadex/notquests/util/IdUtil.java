package cz.gartadex.notquests.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Unified 64-bit ids.
 *
 * Ids are written as a 16-character uppercase hex string (e.g. {@code "0A1B2C3D4E5F6071"}). Randomly generated ids are never {@code 0} or {@code 1}.
 */
public final class IdUtil {

    private IdUtil() {}

    /** @return {@code id} as a canonical 16-char uppercase hex string. */
    public static String toHex(long id) {
        // %016X pads to 16 digits and prints negative longs as their two's-complement bits, so -1
        // becomes FFFFFFFFFFFFFFFF and parse() reads it back unchanged.
        return String.format("%016X", id);
    }

    /**
     * Parses an id string leniently: 1-16 hex digits (case-insensitive, optional leading {@code #}). Anything else -> 0.
     */
    public static long parse(String s) {
        if (s == null) return 0L;
        s = s.trim();
        if (s.startsWith("#")) s = s.substring(1);
        // Over 16 digits would overflow 64 bits, so such strings give 0 rather than an exception.
        if (s.isEmpty() || s.length() > 16) return 0L;
        try {
            // Unsigned parsing accepts the full 16-digit range, so values with the top bit set
            // come back as negative longs instead of throwing.
            return Long.parseUnsignedLong(s, 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Parses a quest-pack file id token (optional leading {@code #}). A 16-digit hex string is taken as the id itself; otherwise the token is treated as a stable string id and hashed to a 64-bit long.
     * Empty or all-zero tokens give 0.
     */
    public static long parseFileId(String token) {
        if (token == null) return 0L;
        String t = token.trim();
        if (t.startsWith("#")) t = t.substring(1);
        // An all-zero token of any length means "no id" and is not hashed.
        if (t.isEmpty() || t.chars().allMatch(c -> c == '0')) return 0L;
        // Only exactly 16 hex digits are taken literally; shorter hex such as "1A" is hashed as a
        // name, unlike parse().
        if (t.length() == 16 && t.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
            return Long.parseUnsignedLong(t, 16);
        }
        return nameId(t);
    }

    /**
     * Deterministic FNV-1a 64-bit hash of a string id (trimmed, lower-cased), never {@code 0} or {@code 1}.
     */
    public static long nameId(String name) {
        long h = 0xCBF29CE484222325L;
        for (byte b : name.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)) {
            // Masking with 0xFF keeps negative UTF-8 bytes from sign-extending into the high bits
            // before the XOR.
            h = (h ^ (b & 0xFFL)) * 0x100000001B3L;
        }
        // small avalanche so similar names land far apart
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        // The reserved values 0 and 1 are shifted by a fixed offset, so the result stays
        // deterministic.
        return h == 0L || h == 1L ? h + 0x4E51_0000_0000_0000L : h;
    }

    /**
     * Random non-zero 64-bit id, never {@code 1}.
     */
    public static long random() {
        long id;
        do {
            id = ThreadLocalRandom.current().nextLong();
        } while (id == 0L || id == 1L);
        return id;
    }
}

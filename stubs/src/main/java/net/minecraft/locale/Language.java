// Stand-in for Minecraft's net.minecraft.locale.Language (the real one can't be had here).
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** English only: assets/{minecraft,notquests}/lang/en_us.json from the classpath, plus registered names. */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    /**
     * English strings are read from both namespaces and from every matching file on the classpath,
     * later files overriding earlier keys; the game's default language reads only the minecraft
     * file.
     */
    private static final String[] NAMESPACES = {"minecraft", "notquests"};
    private static Language instance;

    private final Map<String, String> storage = new HashMap<>();

    private Language() {
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            Language language = new Language();
            language.load();
            instance = language;
        }
        return instance;
    }

    private void load() {
        ClassLoader loader = Language.class.getClassLoader();
        for (String ns : NAMESPACES) {
            String path = "assets/" + ns + "/lang/en_us.json";
            try {
                Enumeration<URL> urls = loader.getResources(path);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    try (InputStream in = url.openStream()) {
                        storage.putAll(parseFlatJson(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                    } catch (IOException | IllegalArgumentException e) {
                        LOGGER.error("Couldn't read strings from {}", url, e);
                    }
                }
            } catch (IOException e) {
                LOGGER.error("Couldn't look up {}", path, e);
            }
        }
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return storage.getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return storage.containsKey(key);
    }

    /** Adds or replaces one English string. */
    public void register(String key, String text) {
        // The game's language has no way to add strings at run time.
        storage.put(key, text);
    }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        if (text instanceof Component c) return c.getVisualOrderText();
        return FormattedCharSequence.forward(text.getString(), Style.EMPTY);
    }

    /** A JSON object whose values are all strings. */
    static Map<String, String> parseFlatJson(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        int[] pos = {0};
        expect(json, pos, '{');
        if (peek(json, pos) == '}') {
            pos[0]++;
        } else {
            while (true) {
                String key = readString(json, pos);
                expect(json, pos, ':');
                map.put(key, readString(json, pos));
                char c = peek(json, pos);
                pos[0]++;
                if (c == '}') break;
                if (c != ',') throw new IllegalArgumentException("Expected ',' or '}' at " + (pos[0] - 1));
            }
        }
        if (peek(json, pos) != 0) throw new IllegalArgumentException("Trailing text at " + pos[0]);
        return map;
    }

    /** The next non-blank char (not consumed), or 0 at the end. */
    private static char peek(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
        return pos[0] < s.length() ? s.charAt(pos[0]) : 0;
    }

    private static void expect(String s, int[] pos, char c) {
        if (peek(s, pos) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + pos[0]);
        pos[0]++;
    }

    private static String readString(String s, int[] pos) {
        expect(s, pos, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos[0] >= s.length()) throw new IllegalArgumentException("Unterminated string");
            char c = s.charAt(pos[0]++);
            if (c == '"') return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos[0] >= s.length()) throw new IllegalArgumentException("Unterminated string");
            char e = s.charAt(pos[0]++);
            switch (e) {
                case '"', '\\', '/' -> sb.append(e);
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> {
                    if (pos[0] + 4 > s.length()) throw new IllegalArgumentException("Bad \\u escape at " + pos[0]);
                    sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                    pos[0] += 4;
                }
                default -> throw new IllegalArgumentException("Bad escape \\" + e + " at " + (pos[0] - 1));
            }
        }
    }
}

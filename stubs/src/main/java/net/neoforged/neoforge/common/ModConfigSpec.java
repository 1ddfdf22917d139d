// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (the real one can't be had here).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/** A config spec whose values hold their defaults until {@link #load} reads them from a TOML file. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Stand-in: NeoForge's part at the game's start. A value that is absent, of the wrong type or out of
     * range reads as its default, which is then written back with the comments (an absent file is
     * written with all the defaults).
     */
    @Override
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> v : values) {
                if (!v.read(config.get(v.path))) {
                    config.set(v.path, v.toFile());
                    config.setComment(v.path, " " + v.comment);
                    corrected = true;
                }
            }
            if (corrected) config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path, comment, defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final String comment;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Before load this gives the default here, whereas NeoForge throws
            // IllegalStateException for a config not yet loaded.
            return value;
        }

        /** The file's raw value as this value's type, or null when it is of the wrong type or out of range. */
        abstract T parse(Object raw);

        /** Takes the file's raw value, or the default when it is absent or invalid; false then. */
        boolean read(Object raw) {
            T parsed = raw == null ? null : parse(raw);
            value = parsed != null ? parsed : defaultValue;
            return parsed != null;
        }

        Object toFile() {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean parse(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(String path, String comment, T defaultValue) {
            super(path, comment, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        T parse(Object raw) {
            // Names must match exactly here, whereas NeoForge's defineEnum ignores case by
            // default.
            for (T constant : type.getEnumConstants()) if (constant.name().equals(raw)) return constant;
            return null;
        }

        @Override
        Object toFile() {
            return get().name();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double parse(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
        }
    }
}

// Stand-in for NeoForge: a config description whose values live in a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Holds the values Builder defined, each under the path of sections pushed when it was defined.
 * Unlike NeoForge, where the mod loader reads and writes config files, load and save here do the
 * TOML file work themselves, so load must run before save has a file to write to.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads every value from the file; a missing, invalid or out-of-range entry takes its default.
     * The file is then written back, so a missing file is created and bad entries are corrected.
     */
    @Override
    public void load(Path file) {
        this.file = file;
        CommentedConfig config = TomlFormat.newConfig();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = TomlFormat.instance().createParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> value : values) {
            value.load(config.get(value.path));
        }
        save();
    }

    // Writes the current values, each under the sections pushed when it was defined.
    public void save() {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.toFile());
            if (value.comment != null) {
                config.setComment(value.path, " " + value.comment);
            }
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                TomlFormat.instance().createWriter().write(config, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        // The comment goes to the next value defined.
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(), key, defaultValue);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String key, E defaultValue) {
            return add(new EnumValue<>(), key, defaultValue);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            DoubleValue value = add(new DoubleValue(), key, defaultValue);
            value.min = min;
            value.max = max;
            return value;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            IntValue value = add(new IntValue(), key, defaultValue);
            value.min = min;
            value.max = max;
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private <T, V extends ConfigValue<T>> V add(V value, String key, T defaultValue) {
            value.path = new ArrayList<>(sections);
            value.path.add(key);
            value.defaultValue = defaultValue;
            value.value = defaultValue;
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        String comment;
        T defaultValue;
        T value;

        @Override
        public T get() {
            // Before load this returns the default, whereas NeoForge's get throws until the config
            // is loaded.
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        // Returns the value read from the file, or null when it is missing or not valid.
        abstract T parse(Object raw);

        Object toFile() {
            return value;
        }

        private void load(Object raw) {
            T parsed = raw == null ? null : parse(raw);
            value = parsed != null ? parsed : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override
        Boolean parse(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private double min;
        private double max;

        @Override
        Double parse(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private int min;
        private int max;

        // Whole numbers only: 28.5 is not a valid tick count.
        @Override
        Integer parse(Object raw) {
            return raw instanceof Number n && n.doubleValue() == n.intValue() && n.intValue() >= min && n.intValue() <= max
                    ? n.intValue() : null;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        // Enum values are stored by constant name.
        @Override
        E parse(Object raw) {
            for (E constant : getDefault().getDeclaringClass().getEnumConstants()) {
                if (constant.name().equals(raw)) {
                    return constant;
                }
            }
            return null;
        }

        @Override
        Object toFile() {
            return get().name();
        }
    }
}

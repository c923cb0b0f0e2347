// Stand-in for NeoForge 21.1's ModConfigSpec: a TOML file (night-config); a value that fails its check falls
// back to its default, and the file is written back with every comment.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = List.copyOf(values);
        this.comments = Map.copyOf(comments);
    }

    public void load(Path file) {
        file.getParent().toFile().mkdirs();
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            config.load();
            values.forEach(value -> value.load(config));
            comments.forEach(config::setComment);
            config.save();
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> check;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
        }

        @SuppressWarnings("unchecked")
        void load(CommentedConfig config) {
            Object read = config.get(path);
            if (!check.test(read)) config.set(path, read = defaultValue);
            value = (T) read;
        }

        /**
         * Before load this returns null; NeoForge throws an IllegalStateException when a value is
         * read before its config is loaded.
         */
        public T get() { return value; }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, Boolean.class::isInstance); }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            // An out-of-range integer falls back to the default here; NeoForge clamps a number
            // outside the range to the nearer bound.
            super(path, defaultValue, value -> value instanceof Integer i && i >= min && i <= max);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private List<String> section = List.of();
        private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder push(String name) { section = path(name); return this; }
        public Builder pop() { section = section.subList(0, section.size() - 1); return this; }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), defaultValue)); }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, validator));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(
                String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values, comments); }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }

        /** The path of {@code name} in the current section; it takes the pending comment. */
        private List<String> path(String name) {
            // A dotted name stays one key here; NeoForge splits names given to push and define at
            // each dot into nested sections.
            List<String> path = new ArrayList<>(section);
            path.add(name);
            if (comment != null) comments.put(path, comment);
            comment = null;
            return List.copyOf(path);
        }
    }
}

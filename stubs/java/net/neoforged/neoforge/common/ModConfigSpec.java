// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: only what this mod and its stand-ins call.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.neoforged.fml.config.IConfigSpec;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Values are keyed by their dotted section path ("assembler.chargeTicks"). Reading one before the
 * spec is loaded throws, as in the game; the host loads it through {@link #loadDefaults()}
 * (ModContainer.loadConfigs), after which each value is its default until set.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, IntValue> values;
    private boolean loaded;

    private ModConfigSpec(Map<String, IntValue> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** The values by dotted path, in definition order. */
    public Map<String, IntValue> getValues() {
        return values;
    }

    @Override
    public void loadDefaults() {
        values.values().forEach(v -> v.value = v.defaultValue);
        loaded = true;
    }

    public static class Builder {
        private final Map<String, IntValue> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();

        /**
         * Comments are dropped; NeoForge writes them above the next defined value in the config
         * file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException(name + ": default " + defaultValue + " outside " + min + ".." + max);
            }
            List<String> full = new ArrayList<>(path);
            full.add(name);
            String key = String.join(".", full);
            IntValue value = new IntValue(key, defaultValue, min, max);
            if (values.putIfAbsent(key, value) != null) {
                throw new IllegalArgumentException("config key defined twice: " + key);
            }
            return value;
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("unclosed config sections: " + path);
            }
            ModConfigSpec spec = new ModConfigSpec(new LinkedHashMap<>(values));
            values.values().forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class IntValue {
        private final String path;
        private final int defaultValue;
        private final int min;
        private final int max;
        private ModConfigSpec spec;
        private int value;

        IntValue(String path, int defaultValue, int min, int max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public int get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        /** Refuses a value outside the defined range. */
        public void set(int newValue) {
            if (newValue < min || newValue > max) {
                throw new IllegalArgumentException(path + ": " + newValue + " outside " + min + ".." + max);
            }
            value = newValue;
        }
    }
}

// Stand-in for Minecraft 1.21.1's net.minecraft.core.Holder.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            // The key is dropped, while the game's Reference keeps it.
            this.value = value;
        }

        @Override
        public T value() { return value; }
    }
}

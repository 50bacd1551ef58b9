// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: only what this mod and its stand-ins call.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Bound by its DeferredRegister when RegisterEvent registers the entry. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Trying to access unbound value: " + key.location());
        }
        return value;
    }

    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    /**
     * DeferredRegister pushes the registered value in through this method, while NeoForge's holder
     * binds itself by looking its key up in the registry.
     */
    @SuppressWarnings("unchecked")
    void bind(Object registered) {
        value = (T) registered;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.location() + "}";
    }
}

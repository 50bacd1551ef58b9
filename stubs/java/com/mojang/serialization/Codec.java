// Stand-in for DFU's com.mojang.serialization.Codec: works straight on NBT (no DynamicOps).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public interface Codec<T> {
    Tag encodeNbt(T value);

    T decodeNbt(Tag tag);

    static <T> Codec<T> of(Function<T, Tag> encoder, Function<Tag, T> decoder) {
        return new Codec<>() {
            public Tag encodeNbt(T value) {
                return encoder.apply(value);
            }

            public T decodeNbt(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    default Codec<List<T>> listOf() {
        return of(list -> {
            ListTag out = new ListTag();
            for (T v : list) {
                out.add(encodeNbt(v));
            }
            return out;
        }, tag -> {
            List<T> out = new ArrayList<>();
            // A tag that is not a list throws ClassCastException here; DFU's listOf returns an
            // error result instead.
            for (Tag t : (ListTag) tag) {
                out.add(decodeNbt(t));
            }
            return List.copyOf(out);
        });
    }
}

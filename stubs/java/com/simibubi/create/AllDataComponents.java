// Stand-in for Create 6's com.simibubi.create.AllDataComponents: only the schematic/clipboard components used here.
package com.simibubi.create;

import java.util.List;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Rotation;

public final class AllDataComponents {
    /**
     * A non-numeric tag throws ClassCastException here; DFU's Codec.BOOL returns an error result.
     */
    private static final Codec<Boolean> BOOL = Codec.of(b -> ByteTag.valueOf((byte) (b ? 1 : 0)), t -> ((NumericTag) t).getAsByte() != 0);
    /**
     * Any tag decodes through getAsString here; DFU's Codec.STRING rejects a tag that is not a
     * string.
     */
    private static final Codec<String> STRING = Codec.of(StringTag::valueOf, Tag::getAsString);
    private static final Codec<Rotation> ROTATION = Codec.of(r -> StringTag.valueOf(r.name()), t -> Rotation.valueOf(t.getAsString()));

    public static final DataComponentType<Boolean> SCHEMATIC_DEPLOYED = register("schematic_deployed", b -> b.persistent(BOOL));
    public static final DataComponentType<String> SCHEMATIC_FILE = register("schematic_file", b -> b.persistent(STRING));
    public static final DataComponentType<String> SCHEMATIC_OWNER = register("schematic_owner", b -> b.persistent(STRING));
    public static final DataComponentType<BlockPos> SCHEMATIC_ANCHOR = register("schematic_anchor", b -> b.persistent(BlockPos.CODEC));
    public static final DataComponentType<Rotation> SCHEMATIC_ROTATION = register("schematic_rotation", b -> b.persistent(ROTATION));
    // Stand-in: page texts of a written checklist (clipboard, and the written book in place of its vanilla content).
    public static final DataComponentType<List<String>> CLIPBOARD_PAGES = register("clipboard_pages", b -> b.persistent(STRING.listOf()));

    private AllDataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath("create", name),
                builder.apply(DataComponentType.builder()).build());
    }
}

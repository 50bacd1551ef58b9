// Stand-in for Create 6's ItemRequirement: the items placing a block costs (the block's item, one per pickle).
package com.simibubi.create.content.schematics.requirement;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ItemRequirement {
    public static final ItemRequirement NONE = new ItemRequirement(List.of());
    public static final ItemRequirement INVALID = new ItemRequirement(List.of());

    public enum ItemUseType {
        CONSUME, DAMAGE
    }

    public static class StackRequirement {
        public final ItemStack stack;
        public final ItemUseType usage;

        public StackRequirement(ItemStack stack, ItemUseType usage) {
            this.stack = stack;
            this.usage = usage;
        }

        public boolean matches(ItemStack other) {
            return other.is(stack.getItem());
        }
    }

    private final List<StackRequirement> requiredItems;

    public ItemRequirement(List<StackRequirement> requiredItems) {
        this.requiredItems = requiredItems;
    }

    /** Air needs nothing; a block without an item cannot be placed. */
    public static ItemRequirement of(BlockState state, BlockEntity blockEntity) {
        // The blockEntity argument is ignored here, unlike Create, which also counts what a block
        // entity asks for; the pickle count is the only per-block case handled.
        if (state.isAir()) {
            return NONE;
        }
        Item item = Item.byBlock(state.getBlock());
        if (item == Items.AIR) {
            return INVALID;
        }
        int count = state.hasProperty(BlockStateProperties.PICKLES) ? state.getValue(BlockStateProperties.PICKLES) : 1;
        return new ItemRequirement(List.of(new StackRequirement(new ItemStack(item, count), ItemUseType.CONSUME)));
    }

    public List<StackRequirement> getRequiredItems() {
        return requiredItems;
    }

    public boolean isEmpty() {
        return this != INVALID && requiredItems.isEmpty();
    }

    public boolean isInvalid() {
        return this == INVALID;
    }
}

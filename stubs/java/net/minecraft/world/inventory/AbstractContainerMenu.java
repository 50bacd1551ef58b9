// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu: slots and shift-click moving.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Moves the stack into slots [start, end): first onto matching stacks, then into the first empty slot that
     * takes it; the stack shrinks by what moved. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.getItem();
                if (pass == 0) {
                    if (held.isEmpty() || !ItemStack.isSameItemSameComponents(stack, held)) {
                        continue;
                    }
                    int room = slot.getMaxStackSize(held) - held.getCount();
                    if (room > 0) {
                        int k = Math.min(room, stack.getCount());
                        held.grow(k);
                        stack.shrink(k);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (held.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    return true;
                }
            }
        }
        return moved;
    }
}

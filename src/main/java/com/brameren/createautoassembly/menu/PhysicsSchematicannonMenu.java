/*
 * Builds the cannon's container with the cannon's slots first, then 27 main-inventory slots, then
 * 9 hotbar slots, at the pixel positions the screen draws. Shift-click relies on this order: menu
 * indices below MACHINE_SLOTS are the cannon's, and everything after belongs to the player. The
 * client constructor finds the cannon by the position the block sent when opening the menu. The
 * menu stays valid while the cannon exists and the player is within reach.
 */
package com.brameren.createautoassembly.menu;

import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;
import com.brameren.createautoassembly.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/** The cannon's slots and the player's inventory, laid out where the cannon's screen draws their wells. */
public class PhysicsSchematicannonMenu extends AbstractContainerMenu {
    private static final int MACHINE_SLOTS = PhysicsSchematicannonBlockEntity.SLOT_COUNT;

    private final PhysicsSchematicannonBlockEntity cannon;

    /** Client side: the server writes the cannon's position into the buffer when it opens the menu. */
    public PhysicsSchematicannonMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        // The position is read in the same order PhysicsSchematicannonBlock.useWithoutItem wrote
        // it, and the block entity found there is cast to a cannon.
        this(id, playerInventory,
                (PhysicsSchematicannonBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()));
    }

    public PhysicsSchematicannonMenu(int id, Inventory playerInventory, PhysicsSchematicannonBlockEntity cannon) {
        super(ModMenus.PHYSICS_SCHEMATICANNON.get(), id);
        this.cannon = cannon;
        addSlot(new SlotItemHandler(cannon.inventory(), PhysicsSchematicannonBlockEntity.SLOT_SCHEMATIC, 16, 22));
        addSlot(new SlotItemHandler(cannon.inventory(), PhysicsSchematicannonBlockEntity.SLOT_FUEL, 16, 44));
        addSlot(new SlotItemHandler(cannon.inventory(), PhysicsSchematicannonBlockEntity.SLOT_LIST, 16, 66));
        for (int i = 0; i < PhysicsSchematicannonBlockEntity.MATERIAL_SLOTS; i++) {
            // Material slots form rows of 9, each cell 18 pixels apart. For example, i = 10 lands
            // at x 26 + 18 = 44, y 127 + 18 = 145.
            addSlot(new SlotItemHandler(cannon.inventory(), PhysicsSchematicannonBlockEntity.SLOT_MATERIALS + i,
                    26 + (i % 9) * 18, 127 + (i / 9) * 18));
        }
        for (int i = 0; i < 27; i++) {
            // Player inventory indices 9 to 35 are the main grid; indices 0 to 8 are the hotbar,
            // placed below it at y 234.
            addSlot(new Slot(playerInventory, 9 + i, 26 + (i % 9) * 18, 176 + (i / 9) * 18));
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 26 + column * 18, 234));
        }
    }

    public PhysicsSchematicannonBlockEntity cannon() {
        return cannon;
    }

    /** Shift-click moves a stack from the cannon to the player, or into the first cannon slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        // moveItemStackTo shrinks the stack in place, so a copy is kept. Returning it tells the
        // caller something moved, while EMPTY ends its shift-click loop.
        ItemStack original = stack.copy();
        // Items leaving the cannon go to the player's slots, filled from the end (the hotbar)
        // first. Items from the player go into the first cannon slot, from index 0, that accepts
        // them.
        boolean moved = index < MACHINE_SLOTS
                ? moveItemStackTo(stack, MACHINE_SLOTS, this.slots.size(), true)
                : moveItemStackTo(stack, 0, MACHINE_SLOTS, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // A slot emptied by the move is cleared; after a partial move the slot is only marked
        // changed, so the rest stays in place.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is the squared distance, so the player must stay within 8 blocks of the cannon's
        // centre.
        return !cannon.isRemoved()
                && player.distanceToSqr(cannon.getBlockPos().getCenter()) <= 64.0;
    }
}

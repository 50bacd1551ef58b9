// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity: hands and the swing hook.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** An arm swing: the held item's onEntitySwing runs first, as in the game (the animation itself is not kept). */
    public void swing(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty()) {
            stack.getItem().onEntitySwing(stack, this, hand);
        }
    }
}

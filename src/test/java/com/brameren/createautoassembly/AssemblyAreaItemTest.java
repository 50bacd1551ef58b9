/*
 * Exercises the assembly area item as a player uses it. Right-clicks record corners on the stack,
 * every two corners form a numbered area, and swings and sneaking right-clicks remove areas. A
 * client key synced to the server lets corners be placed away from blocks. Results are read from
 * the chat message the player last received and from getPoints on the held stack.
 */
package com.brameren.createautoassembly;

import static com.brameren.createautoassembly.item.AssemblyAreaItem.getPoints;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createautoassembly.client.ModClientEvents;
import com.brameren.createautoassembly.network.AltState;
import com.brameren.createautoassembly.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class AssemblyAreaItemTest extends ModTest {
    /**
     * Gives the player a fresh area item and returns the stack actually in hand, so later reads
     * see the changes made through interactions.
     */
    private static ItemStack hold(ServerPlayer p) {
        p.setItemInHand(MAIN_HAND, new ItemStack(ModItems.ASSEMBLY_AREA.get()));
        return p.getMainHandItem();
    }

    /** Clicked corners make numbered areas, a repeated corner is refused, the tooltip lists them, a swing into the air removes the one looked at, sneaking discards all. */
    @Test
    void marksListsRemovesAndDiscardsAreas() {
        // Sizes count both corners. a to b spans x 2002 to 2004, y 64 to 65 and z 2, hence 3 x 2 x
        // 1; c to d gives 1 x 3 x 3.
        BlockPos a = new BlockPos(2002, 64, 2), b = new BlockPos(2004, 65, 2), c = new BlockPos(2010, 64, 2), d = new BlockPos(2010, 66, 4);
        List.of(a, b, c, d).forEach(pos -> place(pos, Blocks.STONE.defaultBlockState()));
        ServerPlayer p = player("t2area", new BlockPos(2004, 64, 5));
        ItemStack stack = hold(p);
        rightClick(p, a);
        assertEquals("First corner set at 2002, 64, 2", lastMessage(p));
        // Clicking the same corner twice is refused and leaves a single point.
        rightClick(p, a);
        assertEquals("That corner is already set", lastMessage(p));
        assertEquals(List.of(a), getPoints(stack));
        rightClick(p, b);
        assertEquals("Area 1 marked: 3 x 2 x 1", lastMessage(p));
        rightClick(p, c);
        rightClick(p, d);
        assertEquals("Area 2 marked: 1 x 3 x 3", lastMessage(p));
        List<Component> tip = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, tip, TooltipFlag.NORMAL);
        assertEquals(List.of("2 area(s) marked", "Area 1: 3 x 2 x 1", "Area 2: 1 x 3 x 3", "Swing at an area in the air to remove it"),
                tip.stream().map(Component::getString).toList());
        // The first swing, from the starting spot, removes nothing, so all four corners remain.
        // From 2010.5, 64, 12 with the same facing, the swing removes area 2 and leaves a and b.
        p.setYRot(180);
        p.swing(MAIN_HAND);
        assertEquals(4, getPoints(stack).size());
        p.setPos(2010.5, 64, 12);
        p.swing(MAIN_HAND);
        assertEquals("Removed area 2", lastMessage(p));
        assertEquals(List.of(a, b), getPoints(stack));
        // Sneaking turns a right-click into discarding every area, and a second one reports that
        // there is nothing left.
        p.setShiftKeyDown(true);
        rightClick(p, a);
        assertEquals("All areas discarded", lastMessage(p));
        rightClick(p, a);
        assertEquals("No areas to discard", lastMessage(p));
        assertTrue(getPoints(stack).isEmpty());
    }

    /** The client tick syncs the modifier key to the server, where it puts corners in free space (before a face hit, else at reach) until released or logged out. */
    @Test
    void modifierKeySetsCornersInFreeSpace() {
        ServerPlayer p = player("t2alt", new BlockPos(2100, 64, 0));
        ItemStack stack = hold(p);
        // Without the modifier, using the item in the air passes and sets nothing.
        assertEquals(InteractionResult.PASS, p.gameMode.useItem(p, level, stack, MAIN_HAND));
        // The key pressed on the client reaches the server after one tick.
        ModClientEvents.SELECT_MODIFIER.setDown(true);
        tick(1);
        assertTrue(AltState.isHeld(p));
        // With the modifier held, a use in the air sets the corner in free space, here at 2100,
        // 65, 5.
        p.gameMode.useItem(p, level, stack, MAIN_HAND);
        assertEquals("First corner set at 2100, 65, 5", lastMessage(p));
        // With stone at 2100, 65, 3 in the line of sight, the next corner stops at 2100, 65, 2
        // just before that face, even though the click targets another block.
        place(new BlockPos(2100, 65, 3), Blocks.STONE.defaultBlockState());
        rightClick(p, new BlockPos(2105, 64, 0));
        assertEquals(List.of(new BlockPos(2100, 65, 5), new BlockPos(2100, 65, 2)), getPoints(stack));
        // Releasing the key clears the server flag after one tick. Logging out clears it even
        // while the key is still down.
        ModClientEvents.SELECT_MODIFIER.setDown(false);
        tick(1);
        assertFalse(AltState.isHeld(p));
        ModClientEvents.SELECT_MODIFIER.setDown(true);
        tick(1);
        host.logout(p);
        assertFalse(AltState.isHeld(p));
        ModClientEvents.SELECT_MODIFIER.setDown(false);
        // The test then only requires that a later join and tick complete without throwing.
        player("t2alt2", new BlockPos(2100, 64, 10));
        tick(1);
    }
}

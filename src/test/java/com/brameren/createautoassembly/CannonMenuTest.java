/*
 * Follows the physics schematicannon from placement to breaking. It covers the block's facing and
 * power, the server and client menus, quick-moving player items into its slots, the screen's text,
 * tooltip and buttons, and the items dropped when it is broken. Server state is read from the
 * block entity. The client menu and screen are built through the test host from the data the
 * server sent, so one test covers both sides of the menu.
 */
package com.brameren.createautoassembly;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.brameren.createautoassembly.block.PhysicsSchematicannonBlock;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity.State;
import com.brameren.createautoassembly.menu.PhysicsSchematicannonMenu;
import com.brameren.createautoassembly.registry.ModItems;
import com.brameren.createautoassembly.registry.ModMenus;
import com.simibubi.create.Create;
import com.simibubi.create.content.schematics.SchematicItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CannonMenuTest extends ModTest {
    /** A placed cannon faces and follows redstone; its menu, screen and buttons reach it; shift-click fills it; breaking drops it. */
    @Test
    void cannonMenuAndScreenDriveTheCannon() {
        BlockPos ground = new BlockPos(4500, 64, 10);
        BlockPos pos = ground.offset(0, 1, 0);
        // A redstone block east of the cannon spot powers the cannon from the moment it is placed.
        place(ground, Blocks.STONE.defaultBlockState());
        place(pos.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // The player stands two blocks west at yaw 90, and the placed cannon ends up facing east,
        // as asserted.
        ServerPlayer player = player("t4menu", ground.offset(-2, 1, 0));
        player.setYRot(90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PHYSICS_SCHEMATICANNON.get()));
        rightClick(player, ground);
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(PhysicsSchematicannonBlock.FACING));
        assertTrue(level.getBlockState(pos).getValue(PhysicsSchematicannonBlock.POWERED));
        // Removing the redstone clears POWERED, so the block follows its neighbours.
        place(pos.offset(1, 0, 0), Blocks.AIR.defaultBlockState());
        assertFalse(level.getBlockState(pos).getValue(PhysicsSchematicannonBlock.POWERED));

        // Right-clicking opens the menu, whose server copy points at this very block entity. A
        // client menu rebuilt from the last sent menu data resolves to the client level's block
        // entity at the same position.
        rightClick(player, pos);
        PhysicsSchematicannonBlockEntity cannon = (PhysicsSchematicannonBlockEntity) level.getBlockEntity(pos);
        PhysicsSchematicannonMenu menu = (PhysicsSchematicannonMenu) player.containerMenu;
        assertSame(cannon, menu.cannon());
        Inventory clientInventory = Minecraft.getInstance().player.getInventory();
        PhysicsSchematicannonMenu client = ModMenus.PHYSICS_SCHEMATICANNON.get().create(1, clientInventory,
                player.lastMenuData);
        assertSame(host.clientLevel.getBlockEntity(pos), client.cannon());

        // Inventory slots 9 to 11 are the first row of the main inventory. Quick-moving menu slots
        // 21 to 23 sends the schematic to cannon slot 0, the gunpowder to slot 1 and the stone to
        // slot 3, as the assertions show.
        player.getInventory().setItem(9, new ItemStack(Items.GUNPOWDER, 3));
        player.getInventory().setItem(10, new ItemStack(Items.STONE));
        player.getInventory().setItem(11, SchematicItem.create("none", "t4"));
        for (int index = 21; index < 24; index++) {
            menu.quickMoveStack(player, index);
        }
        assertEquals(3, cannon.inventory().getStackInSlot(1).getCount());
        assertTrue(cannon.inventory().getStackInSlot(3).is(Items.STONE));
        assertTrue(cannon.inventory().getStackInSlot(0).is(Create.SCHEMATIC.get()));
        // After one tick with a schematic loaded, the status reads not_deployed.
        tick(1);
        assertEquals("not_deployed", cannon.status());

        // The screen is built from the host's registered constructor for this menu type. The cast
        // is unchecked because the registry is keyed by wildcard types.
        @SuppressWarnings("unchecked")
        MenuScreens.ScreenConstructor<PhysicsSchematicannonMenu, ?> screens =
                (MenuScreens.ScreenConstructor<PhysicsSchematicannonMenu, ?>)
                        host.menuScreens.screens.get(ModMenus.PHYSICS_SCHEMATICANNON.get());
        Screen screen = screens.create(client, clientInventory, cannon.getDisplayName());
        // The click and hover coordinates below assume this 214 x 256 size.
        screen.init(Minecraft.getInstance(), 214, 256);
        GuiGraphics graphics = new GuiGraphics(214, 256);
        screen.render(graphics, 20, 70, 0);
        List<String> texts = graphics.texts.stream().map(GuiGraphics.DrawnText::text).toList();
        assertTrue(texts.containsAll(List.of("Physics Schematicannon", "Schematic", "Gunpowder", "Checklist",
                "Idle", "Inventory")), texts.toString());
        graphics = new GuiGraphics(214, 256);
        // Hovering at 20, 26 shows a tooltip whose only line is Schematic.
        screen.render(graphics, 20, 26, 0);
        assertEquals(List.of("Schematic"), graphics.tooltips.get(0).lines());

        // Replace-mode buttons sit 18 pixels apart from x 17 on row 93, so mode 3 is at 71 and
        // mode 0 at 17. Clicking from high to low checks that each button sets its own mode.
        for (int mode = 3; mode >= 0; mode--) {
            screen.mouseClicked(17 + mode * 18, 93, 0);
            assertEquals(mode, cannon.replaceMode());
        }
        // After the next three buttons, skipMissing is off, replaceBlockEntities is on and
        // assembleWhenDone is off. The button at 187 leaves the cannon IDLE with status
        // no_schematic.
        screen.mouseClicked(101, 93, 0);
        screen.mouseClicked(119, 93, 0);
        screen.mouseClicked(143, 93, 0);
        assertFalse(cannon.skipMissing());
        assertTrue(cannon.replaceBlockEntities());
        assertFalse(cannon.assembleWhenDone());
        screen.mouseClicked(187, 93, 0);
        assertEquals(State.IDLE, cannon.state());
        assertEquals("no_schematic", cannon.status());

        // Breaking the cannon drops the schematic, the gunpowder and then the stone, in that
        // order.
        int before = level.entities.size();
        level.removeBlock(pos, false);
        assertEquals(List.of(Create.SCHEMATIC.get(), Items.GUNPOWDER, Items.STONE),
                level.entities.subList(before, level.entities.size()).stream()
                        .map(e -> ((ItemEntity) e).getItem().getItem()).toList());
    }
}

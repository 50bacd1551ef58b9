/*
 * Drives the Physics Schematicannon through whole print jobs in the shared level, near x = 4000.
 * The helpers upload a schematic built from a row of real blocks and return a schematic item
 * deployed at the anchor where it should print. cannon places a cannon and fills its slots in
 * order; the tests use slot 0 for the schematic, 1 for gunpowder, 2 for the book and 3 and 4 for
 * materials. Each test then powers the block under the cannon, ticks the level and reads the
 * state, status keys, slots and the world, covering a full print with assembly and reload,
 * refusals and waits, and supply and assembly outcomes.
 */
package com.brameren.createautoassembly;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;
import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity.State;
import com.brameren.createautoassembly.client.ModRenderTypes;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.registry.ModBlockEntities;
import com.brameren.createautoassembly.registry.ModBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.Create;
import com.simibubi.create.content.schematics.SchematicItem;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class SchematicannonTest extends ModTest {
    /**
     * Base x for every position in this class, far from the stretches other test classes use.
     */
    private static final int X = 4000;

    /**
     * Marks a schematic item as deployed at anchor without uploading anything, which
     * refusesWhatItCannotPrint uses to point at a file that does not exist.
     */
    private static ItemStack deployed(String file, BlockPos anchor) {
        ItemStack stack = SchematicItem.create(file, "t4");
        stack.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        stack.set(AllDataComponents.SCHEMATIC_ANCHOR, anchor);
        return stack;
    }

    private static ItemStack schematic(String file, BlockPos anchor, Block... row) {
        return schematic(file, anchor, Arrays.stream(row).map(Block::defaultBlockState).toArray(BlockState[]::new));
    }

    private static ItemStack schematic(String file, BlockPos anchor, BlockState... row) {
        // The row is built at a scratch spot 900 blocks east of X, captured into a template and
        // then cleared, so nothing of it stays in the world.
        BlockPos at = new BlockPos(X + 900, 64, 200);
        for (int i = 0; i < row.length; i++) {
            place(at.offset(i, 0, 0), row[i]);
        }
        StructureTemplate template = new StructureTemplate();
        // Captures a box row.length long and one block high and deep; false leaves entities out.
        template.fillFromWorld(level, at, new Vec3i(row.length, 1, 1), false, null);
        for (int i = 0; i < row.length; i++) {
            place(at.offset(i, 0, 0), Blocks.AIR.defaultBlockState());
        }
        // Stored under owner t4 and the given file name, the same names deployed writes into the
        // item.
        SchematicItem.upload("t4", file, template);
        return deployed(file, anchor);
    }

    private static PhysicsSchematicannonBlockEntity cannon(BlockPos pos, ItemStack... slots) {
        place(pos, ModBlocks.PHYSICS_SCHEMATICANNON.get().defaultBlockState());
        PhysicsSchematicannonBlockEntity cannon = (PhysicsSchematicannonBlockEntity) level.getBlockEntity(pos);
        for (int i = 0; i < slots.length; i++) {
            cannon.inventory().setStackInSlot(i, slots[i]);
        }
        return cannon;
    }

    /**
     * True when every listed slot is empty, and also when no slots are given.
     */
    private static boolean empty(PhysicsSchematicannonBlockEntity cannon, int... slots) {
        for (int slot : slots) {
            if (!cannon.inventory().getStackInSlot(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A pulse prints the schematic shot by shot from exactly enough gunpowder and materials, writes the book, then assembles it; a reload keeps the outcome until a new pulse. */
    @Test
    void printsSchematicThenAssemblesIt() {
        ModConfigSpec.IntValue shots = ModConfig.SPEC.getValues().get("schematicannon.shotsPerGunpowder");
        // At two shots per gunpowder, one gunpowder covers exactly the two blocks of the row, so
        // fuel ends at 0; the default of 20 is restored afterwards.
        shots.set(2);
        try {
            printThenAssemble();
        } finally {
            shots.set(20);
        }
    }

    private static void printThenAssemble() {
        BlockPos at = new BlockPos(X, 64, 10);
        BlockPos anchor = at.offset(3, 0, 0);
        PhysicsSchematicannonBlockEntity cannon = cannon(at, schematic("row", anchor, Blocks.STONE, Blocks.DIRT),
                new ItemStack(Items.GUNPOWDER), new ItemStack(Items.WRITABLE_BOOK), new ItemStack(Items.STONE),
                new ItemStack(Items.DIRT));
        // Before any pulse the cannon checks the job and writes the material list into the book in
        // slot 2, turning it into a written book.
        tick(2);
        assertEquals("awaiting_signal", cannon.status());
        ItemStack book = cannon.inventory().getStackInSlot(2);
        assertTrue(book.is(Items.WRITTEN_BOOK));
        // Each line shows a block as needed/available, here 1/1 for the single dirt.
        assertTrue(book.get(AllDataComponents.CLIPBOARD_PAGES).get(0).contains("minecraft:dirt: 1/1"));

        place(at.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // Ticks one at a time, at most 20, until the first shot is in flight, so the render below
        // has a shot to draw.
        for (int i = 0; i < 20 && cannon.launched().isEmpty(); i++) {
            tick(1);
        }
        // The anchor is still air while that first shot travels.
        assertTrue(level.getBlockState(anchor).isAir());
        @SuppressWarnings("unchecked")
        BlockEntityRendererProvider<PhysicsSchematicannonBlockEntity> renderer =
                (BlockEntityRendererProvider<PhysicsSchematicannonBlockEntity>)
                        host.renderers.blockEntityRenderers.get(ModBlockEntities.PHYSICS_SCHEMATICANNON.get());
        double[] shotX = new double[2];
        for (int frame = 0; frame < 2; frame++) {
            RecordingBufferSource buffers = new RecordingBufferSource();
            // Renders the client copy twice inside one tick, at partial ticks 0.25 and 0.75.
            renderer.create(new BlockEntityRendererProvider.Context()).render(
                    (PhysicsSchematicannonBlockEntity) host.clientLevel.getBlockEntity(at), 0.25F + frame * 0.5F,
                    new PoseStack(), buffers, 0xF000F0, 0);
            List<RecordingBufferSource.Vertex> faces = buffers.vertices(ModRenderTypes.ACCENT_FACES);
            // The 48 accent vertices are two boxes of 24; the second box is the shot, and its mean
            // x is its position relative to the cannon's block.
            assertEquals(48, faces.size());
            shotX[frame] = faces.subList(24, 48).stream().mapToDouble(v -> v.x).average().orElseThrow();
        }
        // Within a tick the shot moves on toward its target as the partial tick rises.
        assertTrue(shotX[0] > cannon.muzzle().x - X && shotX[0] < shotX[1] && shotX[1] < 3.5, "shot at " + shotX[0] + ", " + shotX[1]);

        // 40 more ticks finish the print, which uses up slots 1, 3 and 4 exactly.
        tick(40);
        assertEquals(Blocks.STONE, level.getBlockState(anchor).getBlock());
        assertEquals(Blocks.DIRT, level.getBlockState(anchor.offset(1, 0, 0)).getBlock());
        assertTrue(empty(cannon, 1, 3, 4));
        assertEquals(0, cannon.fuel());
        assertEquals(State.FINISHED, cannon.state(), cannon.status());
        assertEquals("finished", cannon.status());

        // After finishing, the cannon assembles on its own; 70 ticks match the default sweep time.
        List<SubLevel> before = SubLevelContainer.getContainer(level).getAllSubLevels();
        tick(70);
        assertEquals("assembled", cannon.status());
        assertTrue(level.getBlockState(anchor).isAir());
        List<SubLevel> after = SubLevelContainer.getContainer(level).getAllSubLevels();
        // Exactly one new sub-level, taken as the last in the list; stone at its plot's minimum
        // corner and dirt at its maximum show the row was carried over in order.
        assertEquals(before.size() + 1, after.size());
        BoundingBox3ic plot = after.get(after.size() - 1).getPlot().getBoundingBox();
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(plot.minX(), plot.minY(), plot.minZ())).getBlock());
        assertEquals(Blocks.DIRT, level.getBlockState(new BlockPos(plot.maxX(), plot.maxY(), plot.maxZ())).getBlock());

        // A fresh block entity loaded from the saved tag replaces the original, so the outcome and
        // the placed count must survive a reload.
        PhysicsSchematicannonBlockEntity reloaded = ModBlockEntities.PHYSICS_SCHEMATICANNON.get().create(at, cannon.getBlockState());
        reloaded.loadWithComponents(cannon.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        level.setBlockEntity(reloaded);
        tick(2);
        assertEquals(State.FINISHED, reloaded.state());
        assertEquals("assembled", reloaded.status());
        assertEquals(2, reloaded.placed());
        // Removing the redstone block and placing it again makes a new rising edge, and with every
        // material spent the new job reports no_materials after one tick.
        place(at.offset(0, -1, 0), Blocks.AIR.defaultBlockState());
        place(at.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(1);
        assertEquals("no_materials", reloaded.status());
    }

    /** Unusable schematics are refused; a print waits on stock, gunpowder and a fresh pulse, then waits on or skips what is missing. */
    @Test
    void refusesWhatItCannotPrint() {
        // Each refused item goes into slot 0 while the cannon is unpowered; after one tick it must
        // stay IDLE with the reason as its status.
        BlockPos at = new BlockPos(X, 64, 40);
        ItemStack notDeployed = schematic("one", at.offset(2, 0, 0), Blocks.STONE);
        notDeployed.set(AllDataComponents.SCHEMATIC_DEPLOYED, false);
        SchematicItem.upload("t4", "empty", new StructureTemplate());
        // too_far anchors 60 blocks away, beyond the default range of 48; too_close spans x -1 to
        // 1 and so covers the cannon's own block; unknown was never uploaded, and empty is a blank
        // template.
        List<Map.Entry<String, ItemStack>> refused = List.of(
                Map.entry("not_deployed", notDeployed),
                Map.entry("too_far", schematic("far", at.offset(60, 0, 0), Blocks.STONE)),
                Map.entry("too_close", schematic("over", at.offset(-1, 0, 0), Blocks.STONE, Blocks.STONE, Blocks.STONE)),
                Map.entry("schematic_error", deployed("unknown", at.offset(2, 0, 0))),
                Map.entry("empty_schematic", deployed("empty", at.offset(2, 0, 0))));
        PhysicsSchematicannonBlockEntity cannon = cannon(at);
        for (Map.Entry<String, ItemStack> refusal : refused) {
            cannon.inventory().setStackInSlot(0, refusal.getValue());
            tick(1);
            assertEquals(State.IDLE, cannon.state(), refusal.getKey());
            assertEquals(refusal.getKey(), cannon.status());
        }

        cannon.inventory().setStackInSlot(0, deployed("one", at.offset(2, 0, 0)));
        // Powered with nothing stocked, the job waits on no_materials.
        place(at.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(3);
        assertEquals("no_materials", cannon.status());
        // Stone is stocked but there is no gunpowder, so the job is BLOCKED on no_fuel and the
        // stone is not taken.
        cannon.inventory().setStackInSlot(3, new ItemStack(Items.STONE));
        tick(3);
        assertEquals(State.BLOCKED, cannon.state());
        assertEquals("no_fuel", cannon.status());
        assertFalse(empty(cannon, 3));

        // The job is swapped while the cannon is still powered, so it reports needs_pulse until
        // the redstone block is removed and placed again.
        cannon.inventory().setStackInSlot(0, schematic("pair", at.offset(2, 0, 0), Blocks.STONE, Blocks.DIRT));
        cannon.inventory().setStackInSlot(1, new ItemStack(Items.GUNPOWDER));
        cannon.inventory().setStackInSlot(3, new ItemStack(Items.STONE, 2));
        cannon.applySettings(2, false, false, false);
        tick(2);
        assertEquals("needs_pulse", cannon.status());
        place(at.offset(0, -1, 0), Blocks.AIR.defaultBlockState());
        place(at.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(30);
        // The stone at offset 2 prints, but no dirt is stocked, so the job halts on
        // missing_material.
        assertEquals("missing_material", cannon.status());
        assertEquals(Blocks.STONE, level.getBlockState(at.offset(2, 0, 0)).getBlock());
        // With the second flag set the cannon skips the missing dirt and ends as finished_partial,
        // leaving air at offset 3.
        cannon.applySettings(2, true, false, false);
        tick(90);
        assertEquals("finished_partial", cannon.status());
        assertTrue(level.getBlockState(at.offset(3, 0, 0)).isAir());
        assertEquals(Blocks.STONE, level.getBlockState(at.offset(2, 0, 0)).getBlock());

        // A block that costs three items waits while only two are stocked, and takes none.
        cannon.inventory().setStackInSlot(0, schematic("pickles", at.offset(3, 0, 0),
                Blocks.SEA_PICKLE.defaultBlockState().setValue(BlockStateProperties.PICKLES, 3)));
        cannon.inventory().setStackInSlot(3, new ItemStack(Items.SEA_PICKLE, 2));
        cannon.applySettings(2, false, false, false);
        place(at.offset(0, -1, 0), Blocks.AIR.defaultBlockState());
        place(at.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(30);
        assertEquals("missing_material", cannon.status());
        assertEquals(2, cannon.inventory().getStackInSlot(3).getCount());
        assertTrue(level.getBlockState(at.offset(3, 0, 0)).isAir());
    }

    /** A Creative Crate spends nothing and a torch-only print has no mass; a neighbour's stock feeds a locked print; a cleared print is empty. */
    @Test
    void assemblyOutcomesAndSupplies() {
        BlockPos at = new BlockPos(X, 64, 70);
        // The Creative Crate beside this cannon supplies it, so the torch job takes neither the
        // gunpowder in slot 1 nor the torch in slot 3.
        place(at.offset(0, 0, -1), Create.CREATIVE_CRATE.get().defaultBlockState());
        PhysicsSchematicannonBlockEntity creative = cannon(at, schematic("torch", at.offset(2, 0, 0), Blocks.TORCH),
                new ItemStack(Items.GUNPOWDER), ItemStack.EMPTY, new ItemStack(Items.TORCH));
        place(at.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());

        BlockPos other = new BlockPos(X + 100, 64, 100);
        // This cannon holds only the schematic; its gunpowder and stone come from the neighbouring
        // cannon at z + 1.
        PhysicsSchematicannonBlockEntity locked = cannon(other, schematic("stone", other.offset(2, 0, 0), Blocks.STONE));
        PhysicsSchematicannonBlockEntity supply = cannon(other.offset(0, 0, 1), ItemStack.EMPTY,
                new ItemStack(Items.GUNPOWDER), ItemStack.EMPTY, new ItemStack(Items.STONE, 2));
        // The lock two blocks past the printed stone, powered by the redstone block beside it,
        // covers that stone, so assembly is refused with assembly_locked.
        place(other.offset(4, 0, 0), ModBlocks.PHYSICS_LOCK.get().defaultBlockState());
        place(other.offset(5, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        place(other.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // Both jobs print and attempt assembly within these 110 ticks.
        tick(110);

        assertEquals(Blocks.TORCH, level.getBlockState(at.offset(2, 0, 0)).getBlock());
        assertFalse(empty(creative, 1) || empty(creative, 3));
        // A torch alone has no mass, so assembly reports assembly_no_mass and the torch stays
        // placed.
        assertEquals("assembly_no_mass", creative.status());
        assertEquals(Blocks.STONE, level.getBlockState(other.offset(2, 0, 0)).getBlock());
        assertTrue(empty(supply, 1));
        // The supply gave up its gunpowder and one of its two stone.
        assertEquals(1, supply.inventory().getStackInSlot(3).getCount());
        assertEquals(State.FINISHED, locked.state());
        assertEquals("assembly_locked", locked.status());

        BlockPos gone = new BlockPos(X + 200, 64, 100);
        PhysicsSchematicannonBlockEntity emptied = cannon(gone, schematic("stone", gone.offset(2, 0, 0), Blocks.STONE),
                new ItemStack(Items.GUNPOWDER), ItemStack.EMPTY, new ItemStack(Items.STONE));
        place(gone.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // Waits, for up to 60 ticks, for the sweep that precedes assembly, then removes the
        // printed stone so that assembly finds nothing and reports assembly_empty.
        for (int i = 0; i < 60 && !emptied.isSweeping(); i++) {
            tick(1);
        }
        place(gone.offset(2, 0, 0), Blocks.AIR.defaultBlockState());
        tick(70);
        assertEquals("assembly_empty", emptied.status());
    }
}

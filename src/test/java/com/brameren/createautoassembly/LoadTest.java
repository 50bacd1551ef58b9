/*
 * Boots the mod and checks that every piece of registration is in place. The four machines must
 * appear under the same path in the block, block entity and item registries, each with a renderer
 * and its display sources in a fixed order, alongside the assembly area item, the menu, the data
 * component and the creative tab. A placed cannon then checks the item handler capability, and the
 * host's payload, command, menu screen and key mapping tables are checked along with the config
 * defaults. ids keeps only this mod's namespace and sorts the paths, so comparisons do not depend
 * on registration order.
 */
package com.brameren.createautoassembly;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;

import com.brameren.createautoassembly.block.entity.PhysicsSchematicannonBlockEntity;
import com.brameren.createautoassembly.client.ModClientEvents;
import com.brameren.createautoassembly.config.ModConfig;
import com.brameren.createautoassembly.network.AltSelectPayload;
import com.brameren.createautoassembly.network.CannonActionPayload;
import com.brameren.createautoassembly.network.CannonSettingsPayload;
import com.brameren.createautoassembly.registry.ModBlocks;
import com.brameren.createautoassembly.registry.ModMenus;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class LoadTest extends ModTest {
    /**
     * Kept in alphabetical order so it can be compared directly with ids output; index i also
     * lines up with the display source lists below.
     */
    private static final List<String> MACHINES = List.of("automatic_physics_assembler",
            "automatic_physics_disassembler", "physics_lock", "physics_schematicannon");

    private static List<String> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(CreateAutoAssembly.MOD_ID))
                .map(ResourceLocation::getPath).sorted().toList();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(CreateAutoAssembly.MOD_ID, path);
    }

    /** Booting registers all content, display sources, capability, payloads, commands, config and client parts. */
    @Test
    void bootRegistersEverything() {
        assertEquals(MACHINES, ids(BuiltInRegistries.BLOCK));
        assertEquals(MACHINES, ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        // The expected creative tab order puts the machines first and then the assembly area item;
        // the item registry is compared against it after sorting.
        List<String> tabOrder = Stream.concat(MACHINES.stream(), Stream.of("assembly_area")).toList();
        assertEquals(tabOrder.stream().sorted().toList(), ids(BuiltInRegistries.ITEM));
        List<List<String>> sources = List.of(List.of("assembly_progress", "assembly_result"),
                List.of("disassembly_progress"), List.of("lock_status"), List.of("print_progress", "print_status"));
        // For each machine, the block, block entity type and item share one path, the type accepts
        // the block's default state, the item's block is that very block, a renderer exists for
        // the type, and the block's display sources come in the listed order.
        for (int i = 0; i < 4; i++) {
            Block block = BuiltInRegistries.BLOCK.get(id(MACHINES.get(i)));
            var type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id(MACHINES.get(i)));
            assertTrue(type.isValid(block.defaultBlockState()));
            assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(id(MACHINES.get(i)))).getBlock());
            assertNotNull(host.renderers.blockEntityRenderers.get(type));
            assertEquals(sources.get(i), DisplaySource.BY_BLOCK.get(block).stream()
                    .map(s -> CreateBuiltInRegistries.DISPLAY_SOURCE.getKey(s).getPath()).toList());
        }
        assertEquals(List.of("physics_schematicannon"), ids(BuiltInRegistries.MENU));
        assertEquals(List.of("selected_points"), ids(BuiltInRegistries.DATA_COMPONENT_TYPE));
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
        // The tab has to be built before getDisplayItems holds anything; false is passed for the
        // operator permission flag.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(null, false, level.registryAccess()));
        assertEquals(tabOrder, tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());

        BlockPos pos = new BlockPos(1000, 64, 0);
        place(pos, ModBlocks.PHYSICS_SCHEMATICANNON.get().defaultBlockState());
        var inventory = ((PhysicsSchematicannonBlockEntity) level.getBlockEntity(pos)).inventory();
        // The same handler object comes back for the north face and for no side, so the capability
        // is not split per face.
        assertSame(inventory, level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH));
        assertSame(inventory, level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null));

        assertTrue(PayloadRegistrar.SERVERBOUND.keySet().containsAll(
                List.of(AltSelectPayload.TYPE, CannonSettingsPayload.TYPE, CannonActionPayload.TYPE)));
        assertTrue(host.server.getCommands().getDispatcher().getRoot().getChildren().stream()
                .map(n -> n.getName()).toList().containsAll(List.of("createautoassembly", "/disassemble")));
        // Default config values, read in this order: assembler charge, range and cooldown;
        // disassembler charge, settle timeout and cooldown; lock max radius; cannon shots per
        // gunpowder, place interval, max range and sweep ticks. Tests that change one of them put
        // back these defaults, such as 14 and 20.
        assertEquals(List.of(45, 32, 40, 45, 30, 40, 14, 20, 2, 48, 70), List.of(ModConfig.assemblerChargeTicks(),
                ModConfig.assemblerRange(), ModConfig.assemblerCooldownTicks(), ModConfig.disassemblerChargeTicks(),
                ModConfig.disassemblerSettleTimeoutTicks(), ModConfig.disassemblerCooldownTicks(),
                ModConfig.lockMaxRadius(), ModConfig.cannonShotsPerGunpowder(), ModConfig.cannonPlaceIntervalTicks(),
                ModConfig.cannonMaxRange(), ModConfig.cannonSweepTicks()));
        // The menu screen and the key mapping exist only because the host booted with the client
        // side on.
        assertNotNull(host.menuScreens.screens.get(ModMenus.PHYSICS_SCHEMATICANNON.get()));
        assertTrue(host.keyMappings.keyMappings.contains(ModClientEvents.SELECT_MODIFIER));
    }
}

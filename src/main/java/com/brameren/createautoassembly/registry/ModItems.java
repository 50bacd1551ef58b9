/*
 * Registers the mod's five items: a plain block item for each of the four blocks in ModBlocks,
 * plus the assembly area item. ModCreativeTabs lists all five. The register is attached through
 * register(bus).
 */
package com.brameren.createautoassembly.registry;

import com.brameren.createautoassembly.item.AssemblyAreaItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("createautoassembly");

    /**
     * registerSimpleBlockItem reuses the block's registry name, so the item id matches the block
     * id, and placing the item places that block.
     */
    public static final DeferredItem<BlockItem> AUTOMATIC_PHYSICS_ASSEMBLER =
            ITEMS.registerSimpleBlockItem("automatic_physics_assembler", ModBlocks.AUTOMATIC_PHYSICS_ASSEMBLER,
                    new Item.Properties());

    /**
     * The only item that is not a block item; stacksTo(1) keeps two of them from ever merging into
     * one stack.
     */
    public static final DeferredItem<AssemblyAreaItem> ASSEMBLY_AREA =
            ITEMS.register("assembly_area", () -> new AssemblyAreaItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<BlockItem> AUTOMATIC_PHYSICS_DISASSEMBLER =
            ITEMS.registerSimpleBlockItem("automatic_physics_disassembler", ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER,
                    new Item.Properties());

    public static final DeferredItem<BlockItem> PHYSICS_LOCK =
            ITEMS.registerSimpleBlockItem("physics_lock", ModBlocks.PHYSICS_LOCK, new Item.Properties());

    public static final DeferredItem<BlockItem> PHYSICS_SCHEMATICANNON =
            ITEMS.registerSimpleBlockItem("physics_schematicannon", ModBlocks.PHYSICS_SCHEMATICANNON,
                    new Item.Properties());

    private ModItems() {
    }

    /**
     * Attaches ITEMS to the mod event bus; each block item resolves its block only when the item
     * registry fills.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}

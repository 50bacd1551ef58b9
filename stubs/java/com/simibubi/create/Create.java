// Stand-in for Create 6's main class: registers only creative_crate, schematic and clipboard (stand-in wiring: the host calls registerAll with the mod bus).
package com.simibubi.create;

import com.simibubi.create.content.schematics.SchematicItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Create {
    public static final String ID = "create";
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);

    public static final DeferredBlock<Block> CREATIVE_CRATE =
            BLOCKS.register("creative_crate", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<SchematicItem> SCHEMATIC =
            ITEMS.register("schematic", () -> new SchematicItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> CLIPBOARD =
            ITEMS.register("clipboard", () -> new Item(new Item.Properties().stacksTo(1)));

    private Create() {
    }

    public static void registerAll(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        // Loading the class registers its components into BuiltInRegistries.DATA_COMPONENT_TYPE.
        AllDataComponents.SCHEMATIC_DEPLOYED.getClass();
    }
}

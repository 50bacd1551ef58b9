/*
 * Registers one creative tab for the mod. Its title comes from a translation key, its icon is the
 * assembler item, and it lists all five mod items. TABS must be attached to the mod event bus
 * through register(bus).
 */
package com.brameren.createautoassembly.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "createautoassembly");

    /**
     * The icon and display lambdas run lazily, when the tab is built or its contents are gathered,
     * so the ModItems holders are resolved only then rather than during class loading.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.createautoassembly"))
                    .icon(() -> ModItems.AUTOMATIC_PHYSICS_ASSEMBLER.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in this listing order, which differs from the
                        // declaration order in ModItems: the assembly area comes last here.
                        output.accept(ModItems.AUTOMATIC_PHYSICS_ASSEMBLER.get());
                        output.accept(ModItems.AUTOMATIC_PHYSICS_DISASSEMBLER.get());
                        output.accept(ModItems.PHYSICS_LOCK.get());
                        output.accept(ModItems.PHYSICS_SCHEMATICANNON.get());
                        output.accept(ModItems.ASSEMBLY_AREA.get());
                    })
                    .build());

    private ModCreativeTabs() {
    }

    public static void register(IEventBus bus) {
        TABS.register(bus);
    }
}

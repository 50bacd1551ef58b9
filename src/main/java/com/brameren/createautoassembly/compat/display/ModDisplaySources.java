/*
 * Registers six Display Link sources in Create's display-source registry under the
 * createautoassembly namespace and ties them to the mod's machine blocks. register(bus) adds the
 * deferred register to an event bus so that the holders get filled in. bindToBlocks reads those
 * holders and the ModBlocks holders through get(), so it has to run after both registrations have
 * completed.
 */
package com.brameren.createautoassembly.compat.display;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;
import com.brameren.createautoassembly.registry.ModBlocks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Display Link sources for the mod's machines.
 */
public final class ModDisplaySources {

    /**
     * Each id below is registered under the createautoassembly namespace, for example
     * createautoassembly:assembly_progress.
     */
    public static final DeferredRegister<DisplaySource> DISPLAY_SOURCES =
            DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, "createautoassembly");

    public static final DeferredHolder<DisplaySource, MachineDisplaySources.AssemblyProgress> ASSEMBLY_PROGRESS =
            DISPLAY_SOURCES.register("assembly_progress", MachineDisplaySources.AssemblyProgress::new);

    public static final DeferredHolder<DisplaySource, MachineDisplaySources.AssemblyResult> ASSEMBLY_RESULT =
            DISPLAY_SOURCES.register("assembly_result", MachineDisplaySources.AssemblyResult::new);

    public static final DeferredHolder<DisplaySource, MachineDisplaySources.PrintProgress> PRINT_PROGRESS =
            DISPLAY_SOURCES.register("print_progress", MachineDisplaySources.PrintProgress::new);

    public static final DeferredHolder<DisplaySource, MachineDisplaySources.PrintStatus> PRINT_STATUS =
            DISPLAY_SOURCES.register("print_status", MachineDisplaySources.PrintStatus::new);

    public static final DeferredHolder<DisplaySource, MachineDisplaySources.DisassemblyProgress> DISASSEMBLY_PROGRESS =
            DISPLAY_SOURCES.register("disassembly_progress", MachineDisplaySources.DisassemblyProgress::new);

    public static final DeferredHolder<DisplaySource, MachineDisplaySources.LockStatus> LOCK_STATUS =
            DISPLAY_SOURCES.register("lock_status", MachineDisplaySources.LockStatus::new);

    private ModDisplaySources() {
    }

    public static void register(IEventBus bus) {
        DISPLAY_SOURCES.register(bus);
    }

    /**
     * Attaches the sources to their machines' blocks. Call once the blocks and sources are registered.
     */
    public static void bindToBlocks() {
        // A block can carry more than one source: the assembler gets progress and result, and the
        // schematicannon below gets progress and status.
        DisplaySource.BY_BLOCK.add(ModBlocks.AUTOMATIC_PHYSICS_ASSEMBLER.get(), ASSEMBLY_PROGRESS.get());
        DisplaySource.BY_BLOCK.add(ModBlocks.AUTOMATIC_PHYSICS_ASSEMBLER.get(), ASSEMBLY_RESULT.get());
        // The disassembler and the lock each get a single source.
        DisplaySource.BY_BLOCK.add(ModBlocks.AUTOMATIC_PHYSICS_DISASSEMBLER.get(), DISASSEMBLY_PROGRESS.get());
        DisplaySource.BY_BLOCK.add(ModBlocks.PHYSICS_LOCK.get(), LOCK_STATUS.get());
        DisplaySource.BY_BLOCK.add(ModBlocks.PHYSICS_SCHEMATICANNON.get(), PRINT_PROGRESS.get());
        DisplaySource.BY_BLOCK.add(ModBlocks.PHYSICS_SCHEMATICANNON.get(), PRINT_STATUS.get());
    }
}

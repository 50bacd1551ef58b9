// Stand-in for Create 6's SchematicItem; the server's schematic folder is stood in for by an in-memory store of uploaded templates.
package com.simibubi.create.content.schematics;

import java.util.HashMap;
import java.util.Map;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.Create;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class SchematicItem extends Item {
    /** Stand-in for the uploaded schematics folder: templates keyed "owner/file"; tests or the server fill it. */
    public static final Map<String, StructureTemplate> UPLOADED = new HashMap<>();

    public SchematicItem(Properties properties) {
        super(properties);
    }

    public static void upload(String owner, String file, StructureTemplate template) {
        UPLOADED.put(owner + "/" + file, template);
    }

    /** A schematic stack naming an uploaded file; deploying (anchor, rotation, deployed flag) is left to the caller. */
    public static ItemStack create(String schematic, String owner) {
        ItemStack stack = new ItemStack(Create.SCHEMATIC.get());
        stack.set(AllDataComponents.SCHEMATIC_FILE, schematic);
        stack.set(AllDataComponents.SCHEMATIC_OWNER, owner);
        stack.set(AllDataComponents.SCHEMATIC_DEPLOYED, false);
        return stack;
    }

    /** The stack's template, or null when it names no uploaded file. */
    public static StructureTemplate loadSchematic(Level level, ItemStack blueprint) {
        String owner = blueprint.get(AllDataComponents.SCHEMATIC_OWNER);
        String file = blueprint.get(AllDataComponents.SCHEMATIC_FILE);
        return owner == null || file == null ? null : UPLOADED.get(owner + "/" + file);
    }

    public static StructurePlaceSettings getSettings(ItemStack blueprint) {
        return new StructurePlaceSettings().setRotation(blueprint.getOrDefault(AllDataComponents.SCHEMATIC_ROTATION, Rotation.NONE));
    }
}

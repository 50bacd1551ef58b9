// Stand-in for Create 6's MaterialChecklist: items a print needs versus those at hand, written onto a book or clipboard.
package com.simibubi.create.content.schematics.cannon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.Create;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class MaterialChecklist {
    private static final int LINES_PER_PAGE = 10;

    public final Map<Item, Integer> gathered = new LinkedHashMap<>();
    public final Map<Item, Integer> required = new LinkedHashMap<>();
    public final Map<Item, Integer> damageRequired = new LinkedHashMap<>();

    public void collect(ItemStack stack) {
        gathered.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }

    public void require(ItemRequirement requirement) {
        if (requirement.isEmpty() || requirement.isInvalid()) {
            return;
        }
        for (ItemRequirement.StackRequirement needed : requirement.getRequiredItems()) {
            Item item = needed.stack.getItem();
            if (needed.usage == ItemRequirement.ItemUseType.DAMAGE) {
                damageRequired.merge(item, 1, Integer::sum);
            } else {
                required.merge(item, needed.stack.getCount(), Integer::sum);
            }
        }
    }

    /** The checklist as text pages: one line per item, "id: have/needed", damage uses marked. */
    public List<String> pages() {
        List<String> lines = new ArrayList<>();
        required.forEach((item, count) -> lines.add(line(item, count, "")));
        damageRequired.forEach((item, uses) -> lines.add(line(item, uses, " uses")));
        if (lines.isEmpty()) {
            lines.add("Nothing required");
        }
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < lines.size(); i += LINES_PER_PAGE) {
            pages.add(String.join("\n", lines.subList(i, Math.min(lines.size(), i + LINES_PER_PAGE))));
        }
        return pages;
    }

    private String line(Item item, int needed, String unit) {
        int have = gathered.getOrDefault(item, 0);
        return (have >= needed ? "[x] " : "[ ] ") + BuiltInRegistries.ITEM.getKey(item) + ": " + have + "/" + needed + unit;
    }

    public ItemStack createWrittenBook() {
        // Pages go into Create's clipboard pages component even on this written book, unlike
        // Create, which fills the book's own written-book content; vanilla reads book pages only
        // from that content.
        return written(new ItemStack(Items.WRITTEN_BOOK));
    }

    public ItemStack createWrittenClipboard() {
        return written(new ItemStack(Create.CLIPBOARD.get()));
    }

    private ItemStack written(ItemStack stack) {
        stack.set(AllDataComponents.CLIPBOARD_PAGES, pages());
        return stack;
    }
}

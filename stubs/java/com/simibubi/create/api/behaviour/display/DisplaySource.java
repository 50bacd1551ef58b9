// Stand-in for Create 6's DisplaySource: text provider of a Display Link, with the per-block binding.
package com.simibubi.create.api.behaviour.display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;

public abstract class DisplaySource {
    public static final ByBlock BY_BLOCK = new ByBlock();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    public int getPassiveRefreshTicks() {
        return 100;
    }

    public static final class ByBlock {
        private final Map<Block, List<DisplaySource>> sources = new HashMap<>();

        public void add(Block block, DisplaySource source) {
            sources.computeIfAbsent(block, b -> new ArrayList<>()).add(source);
        }

        public List<DisplaySource> get(Block block) {
            return sources.getOrDefault(block, List.of());
        }
    }
}

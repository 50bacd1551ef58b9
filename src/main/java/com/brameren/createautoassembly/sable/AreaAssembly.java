package com.brameren.createautoassembly.sable;

import com.mojang.logging.LogUtils;
import com.brameren.createautoassembly.block.PhysicsLockBlock;
import com.brameren.createautoassembly.block.entity.AutomaticPhysicsAssemblerBlockEntity;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.slf4j.Logger;

/**
 * Assembles a printed area into one sub-level, deciding by the same rules and in the same order
 * as the assembler does for one group.
 */
public final class AreaAssembly {
    private static final Logger LOGGER = LogUtils.getLogger();

    public enum Result {
        SUCCESS, LOCKED, NO_MASS, EMPTY, ENGINE_ERROR
    }

    private AreaAssembly() {
    }

    /** The non-air positions of the area; a BoundingBox includes its max corner, as the plot scan's bounds do. */
    public static List<BlockPos> collectBlocks(ServerLevel level, BoundingBox area) {
        return SubLevels.solidBlocksIn(level, new BoundingBox3i(
                area.minX(), area.minY(), area.minZ(), area.maxX(), area.maxY(), area.maxZ()));
    }

    public static Result assemble(ServerLevel level, List<BlockPos> blocks) {
        if (blocks.isEmpty()) {
            return Result.EMPTY;
        }
        if (PhysicsLockBlock.blocksAssembly(level, blocks)) {
            return Result.LOCKED;
        }
        if (blocks.stream().allMatch(pos -> level.getBlockState(pos).getCollisionShape(level, pos).isEmpty())) {
            return Result.NO_MASS;
        }
        try {
            SubLevelAssemblyHelper.assembleBlocks(level, blocks.get(0), blocks,
                    AutomaticPhysicsAssemblerBlockEntity.boundsOf(blocks));
            return Result.SUCCESS;
        } catch (RuntimeException e) {
            LOGGER.error("Assembly failed for {} printed block(s) near {}", blocks.size(), blocks.get(0), e);
            return Result.ENGINE_ERROR;
        }
    }
}

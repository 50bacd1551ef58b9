package com.brameren.createautoassembly;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;

import standin.host.Host;

/**
 * Boots the mod once per test run through the stand-in host, the way the game loads it, with the
 * client side on. The level is shared, so each test class works in its own stretch of it.
 */
public abstract class ModTest {
    protected static Host host;
    protected static ServerLevel level;

    @BeforeAll
    static void boot() {
        host = Host.boot(true);
        level = host.level;
    }

    protected static void place(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    protected static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.tick();
        }
    }

    /** A player standing at the given position. */
    protected static ServerPlayer player(String name, BlockPos at) {
        ServerPlayer player = host.addPlayer(name);
        player.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        return player;
    }

    /** A right-click on the top face of a block with what is in the main hand, as the game dispatches it. */
    protected static InteractionResult rightClick(ServerPlayer player, BlockPos pos) {
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The last message the player was shown, in English. */
    protected static String lastMessage(Player player) {
        return player.receivedMessages.get(player.receivedMessages.size() - 1).getString();
    }
}

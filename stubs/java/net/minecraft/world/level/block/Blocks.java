// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks: only what this mod and its stand-ins call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod, its stand-ins and tests use, registered as minecraft:<name> on load. */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE)
            .strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT)
            .strength(0.5F, 0.5F).sound(SoundType.GRAVEL)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F, 0.3F)
            .sound(SoundType.GLASS).noOcclusion()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().mapColor(MapColor.WOOD)
            .strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    /**
     * No light level is set, unlike the game's torch, which gives light 14.
     */
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of()
            .mapColor(MapColor.FIRE).strength(5.0F, 6.0F).requiresCorrectToolForDrops()) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    });
    /** Holds POWER and gives it to every side; there is no propagation along wires here. */
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(Properties.of().noCollission()) {
        {
            registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.POWER, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Only POWER is defined; the game's wire also has the four side-connection properties.
            builder.add(BlockStateProperties.POWER);
        }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return state.getValue(BlockStateProperties.POWER);
        }
    });
    /** One to four pickles in one block, held in PICKLES. */
    public static final Block SEA_PICKLE = register("sea_pickle", new Block(Properties.of().noOcclusion()) {
        {
            registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.PICKLES, 1));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // No WATERLOGGED property, unlike the game's sea pickle.
            builder.add(BlockStateProperties.PICKLES);
        }
    });
    /**
     * Only POWERED is defined; the game's lever also has FACE and FACING and gives its strong
     * signal only to the block it hangs on.
     */
    public static final Block LEVER = register("lever", new Block(Properties.of().noCollission()) {
        {
            registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.POWERED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.POWERED);
        }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return state.getValue(BlockStateProperties.POWERED) ? 15 : 0;
        }
    });

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}

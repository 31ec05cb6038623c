// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockState: one state per
// block (no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final boolean solid;
    private final boolean liquid;
    private final float destroySpeed;

    public BlockState(Block block, boolean solid, boolean liquid, float destroySpeed) {
        this.block = block;
        this.solid = solid;
        this.liquid = liquid;
        this.destroySpeed = destroySpeed;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block.getId());
    }

    /**
     * Only a block whose id path is air counts; Minecraft also treats cave_air and void_air as
     * air.
     */
    public boolean isAir() {
        return destroySpeed == 0.0F && !solid && !liquid && block.getId().getPath().equals("air");
    }

    public boolean liquid() {
        return liquid;
    }

    public boolean isSolid() {
        return solid;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return destroySpeed;
    }
}

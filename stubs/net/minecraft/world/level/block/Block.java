// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Block: a block kind with its id,
// whether it is solid (collides, blocks sight), a liquid, and its destroy speed (-1: unbreakable).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    final boolean solid;
    final boolean liquid;
    final float destroySpeed;
    private final BlockState defaultState;

    Block(String path, boolean solid, boolean liquid, float destroySpeed) {
        this.id = ResourceLocation.withDefaultNamespace(path);
        this.solid = solid;
        this.liquid = liquid;
        this.destroySpeed = destroySpeed;
        this.defaultState = new BlockState(this, solid, liquid, destroySpeed);
    }

    public ResourceLocation getId() {
        return id;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}

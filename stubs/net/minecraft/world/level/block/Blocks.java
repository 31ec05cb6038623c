// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks: the blocks the mod, the
// flat world and the host use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false, false, 0.0F);
    public static final Block DIRT = new Block("dirt", true, false, 0.5F);
    public static final Block STONE = new Block("stone", true, false, 1.5F);
    public static final Block BEDROCK = new Block("bedrock", true, false, -1.0F);
    public static final Block WATER = new Block("water", false, true, 100.0F);
    public static final Block LAVA = new Block("lava", false, true, 100.0F);
    public static final Block TORCH = new Block("torch", false, false, 0.0F);

    private Blocks() {
    }
}

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ItemLike (kept beside Item here).
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item: an item kind with its id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item implements ItemLike {
    private final ResourceLocation id;

    Item(String path) {
        this.id = ResourceLocation.withDefaultNamespace(path);
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public Item asItem() {
        return this;
    }
}

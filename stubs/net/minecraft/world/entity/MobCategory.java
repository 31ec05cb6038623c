// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.MobCategory.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}

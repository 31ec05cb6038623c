// Stand-in for Minecraft 1.21.1's net.minecraft.world.DifficultyInstance (no values are read).
package net.minecraft.world;

public class DifficultyInstance {
}

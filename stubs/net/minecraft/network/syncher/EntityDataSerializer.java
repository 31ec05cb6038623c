// Stand-in for Minecraft 1.21.1's net.minecraft.network.syncher.EntityDataSerializer: a value type
// (no network here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}

// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSource: a kind of damage,
// told apart by instance (see DamageSources).
package net.minecraft.world.damagesource;

public class DamageSource {
}

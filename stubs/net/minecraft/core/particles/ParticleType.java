// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleType: a particle kind.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}

// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleTypes: the kinds used here.
package net.minecraft.core.particles;

/**
 * Plain unregistered objects, whereas Minecraft registers each type.
 */
public final class ParticleTypes {
    public static final SimpleParticleType FLAME = new SimpleParticleType();
    public static final SimpleParticleType SMOKE = new SimpleParticleType();
    public static final SimpleParticleType POOF = new SimpleParticleType();
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();

    private ParticleTypes() {
    }
}

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.AreaEffectCloud: a cloud that shrinks
// by its radius per tick and is gone after its duration (no effects are applied).
package net.minecraft.world.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private float radius = 3.0F;
    private int duration = 600;
    private float radiusPerTick;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(EntityType.AREA_EFFECT_CLOUD, level);
        this.setPos(x, y, z);
    }

    @Override
    public void tick() {
        super.tick();
        this.radius += this.radiusPerTick;
        // Here the cloud goes only at radius zero or below and at tickCount reaching duration;
        // Minecraft discards it below radius 0.5 and adds a wait time first.
        if (this.tickCount >= this.duration || this.radius <= 0.0F) {
            this.discard();
        }
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    /**
     * The particle is dropped here, where Minecraft stores and syncs it.
     */
    public void setParticle(ParticleOptions particle) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
    }
}

/*
 * Burrowing mob whose server tick runs a behavior-tree brain, advances growth, and ties gravity to
 * its burrowing flag. Growth, burrowing and the albino flag live in synced entity data, and they
 * are saved and restored under the tags "growth", "burrowing" and "albino". Maturing goes through
 * growUp, which spawns the graboid built by growInto at the same position and discards this
 * entity. Movement analysis is updated on both sides, and updateAnimations uses it to pick one
 * animation, checking death, then hurt, then riding, then movement, then idle.
 */
package mod.azure.aftershock.entity.dirtdragon;

import mod.azure.aftershock.ai.core.MobBrainRuntime;
import mod.azure.aftershock.ai.util.TargetingSystem;
import mod.azure.aftershock.ai.util.VibrationTargetSelector;
import mod.azure.aftershock.entity.SoundTrackingEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;
import mod.azure.aftershock.registry.EntityRegistry;
import mod.azure.aftershock.registry.SoundRegistry;
import mod.azure.aftershock.util.MobUtils;
import mod.azure.azurelib.common.util.MoveAnalysis;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DirtDragonEntity extends SoundTrackingEntity {

    protected static final EntityDataAccessor<Float> GROWTH = SynchedEntityData.defineId(DirtDragonEntity.class, EntityDataSerializers.FLOAT);
    public static final EntityDataAccessor<Boolean> ALBINO = SynchedEntityData.defineId(DirtDragonEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_BURROWING = SynchedEntityData.defineId(DirtDragonEntity.class, EntityDataSerializers.BOOLEAN);

    private final MobBrainRuntime<DirtDragonEntity> brainRuntime;
    public final DirtDragonAnimationDispatcher animationDispatcher;
    private final MoveAnalysis moveAnalysis;

    /**
     * Every entity builds its own brain and tree, so action instances from DirtDragonTree.create
     * are not shared between mobs. Targets come from a vibration selector with range 64.0.
     */
    public DirtDragonEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        brainRuntime = new MobBrainRuntime<>(this, new TargetingSystem<>(new VibrationTargetSelector<>(64.0), 10), DirtDragonTree.create());
        animationDispatcher = new DirtDragonAnimationDispatcher(this);
        moveAnalysis = new MoveAnalysis(this);
    }

    public static AttributeSupplier.@NotNull Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_DAMAGE, 5.0D).add(Attributes.MAX_HEALTH, 40.0D).add(Attributes.MOVEMENT_SPEED, 0.12f);
    }

    /**
     * Counts dying ticks on both sides, but only the server finishes death. When deathTime reaches
     * 40 it broadcasts entity event 60 and removes the mob as KILLED. The isRemoved check stops
     * this from running again on later ticks.
     */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 40 && !level().isClientSide() && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(Entity.RemovalReason.KILLED);
        }
    }

    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            // The brain ticks before growth, so its decisions this tick see last tick's growth
            // value.
            brainRuntime.tick();
            if (isAlive()) {
                // Growth stops once the mob is dead.
                grow(this, 1);
            }
            // Reapplied every tick, so gravity always matches the synced burrowing flag, together
            // with the noPhysics flag set in setBurrowing.
            this.setNoGravity(this.isBurrowing());
            // Fire particles appear every second tick; the cast is valid because this branch runs
            // only on the server.
            if (isOnFire() && this.tickCount % 2 == 0) {
                MobUtils.spawnFireParticles(this, (ServerLevel) this.level());
            }
        }
        // Runs on client and server, after super.tick has moved the entity, so isMoving reflects
        // this tick's motion.
        moveAnalysis.update();
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty, @NotNull MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Spawn eggs and commands start at growth 1200; all other spawn types keep the default of
        // 0 from defineSynchedData.
        if (spawnType == MobSpawnType.SPAWN_EGG || spawnType == MobSpawnType.COMMAND) {
            this.setGrowth(1200);
        }
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        // Compared by reference, so only the exact inWall source instance is blocked. Returning
        // false means suffocating in blocks deals no damage, which matters while the mob moves
        // through the ground.
        if (source == damageSources().inWall()) {
            return false;
        }
        return super.hurt(source, amount);
    }

    /**
     * Hides the fire overlay; burning is shown instead by the particles spawned in tick.
     */
    public boolean displayFireAnimation() {
        return false;
    }

    protected SoundEvent getAmbientSound() {
        return SoundRegistry.DIRT_DRAGON_IDLE.get();
    }
    
    protected @NotNull SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    protected void playStepSound(@NotNull BlockPos pos, @NotNull BlockState blockIn) {
        this.playSound(SoundRegistry.GRABOID_MOVING.get(), 0.15F, 1);
    }

    @Override
    public float getGrowth() {
        return this.entityData.get(GROWTH);
    }

    @Override
    public void setGrowth(float growth) {
        this.entityData.set(GROWTH, growth);
    }

    @Override
    public float getMaxGrowth() {
        return 168000F;
    }

    /**
     * Runs only on the server. If growInto returns null, nothing spawns and this entity stays. The
     * new mob takes this entity's position, custom name and a fresh copy of each active effect,
     * and is added to the world before this entity is discarded.
     */
    @Override
    public void growUp(Entity entity) {
        Level world = entity.level();
        if (!world.isClientSide()) {
            LivingEntity newEntity = growInto();
            if (newEntity == null) {
                return;
            }
            newEntity.setPos(entity.getX(), entity.getY(), entity.getZ());
            world.addFreshEntity(newEntity);
            if (entity.hasCustomName()) {
                newEntity.setCustomName(entity.getCustomName());
            }
            if (entity instanceof LivingEntity livingEntity) {
                for (MobEffectInstance effect : livingEntity.getActiveEffects()) {
                    newEntity.addEffect(new MobEffectInstance(effect));
                }
            }
            entity.remove(RemovalReason.DISCARDED);
        }
    }

    @Override
    public LivingEntity growInto() {
        GraboidEntity entity = EntityRegistry.GRABOID.get().create(level());
        if (entity == null) {
            return null;
        }
        if (this.hasCustomName()) {
            entity.setCustomName(this.getCustomName());
        }
        entity.setGrowth(0);
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 100, false, false));
        AreaEffectCloud areaEffectCloudEntity = new AreaEffectCloud(level(), getX(), getY() + 1, getZ());
        areaEffectCloudEntity.setRadius(1F);
        areaEffectCloudEntity.setDuration(20);
        areaEffectCloudEntity.setParticle(ParticleTypes.POOF);
        areaEffectCloudEntity.setRadiusPerTick(-areaEffectCloudEntity.getRadius() / areaEffectCloudEntity.getDuration());
        entity.level().addFreshEntity(areaEffectCloudEntity);
        return entity;
    }

    /**
     * Defaults: not burrowing, growth 0 and not albino.
     */
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BURROWING, false);
        builder.define(GROWTH, 0F);
        builder.define(ALBINO, false);
    }

    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("burrowing", this.isBurrowing());
        tag.putFloat("growth", getGrowth());
        tag.putBoolean("albino", isAlbino());
    }

    /**
     * Missing tags read as false or 0. Burrowing is restored through setBurrowing, so noPhysics
     * and the fall-distance reset are applied as well.
     */
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.setBurrowing(tag.getBoolean("burrowing"));
        this.setGrowth(tag.getFloat("growth"));
        this.setAlbinoStatus(tag.getBoolean("albino"));
    }

    public boolean isBurrowing() {
        return this.entityData.get(DATA_BURROWING);
    }

    /**
     * noPhysics always follows the flag. Entering the burrow clears fallDistance, so a fall that
     * began above ground does not carry over.
     */
    public void setBurrowing(boolean burrowing) {
        this.entityData.set(DATA_BURROWING, burrowing);
        this.noPhysics = burrowing;
        if (burrowing) {
            this.fallDistance = 0;
        }
    }

    public boolean isAlbino() {
        return this.entityData.get(ALBINO);
    }

    public void setAlbinoStatus(boolean albino) {
        this.entityData.set(ALBINO, albino);
    }

    /**
     * The first matching branch wins. A mob hurt while riding plays hurt, not hold, and a dying
     * mob plays death even while hurtTime is still counting.
     */
    public void updateAnimations() {
        if (isDeadOrDying() || this.getHealth() <= 0.0F) {
            animationDispatcher.clientDeath();
        } else if (hurtTime > 0) {
            animationDispatcher.clientHurt();
        } else if(this.isPassenger()) {
            animationDispatcher.clientHold();
        } else if (moveAnalysis.isMoving()) {
            animationDispatcher.clientWalk();
        } else {
            animationDispatcher.clientIdle();
        }
    }
}

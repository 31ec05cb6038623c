/*
 * Defines the blaster mob: a pathfinding creature whose server-side behaviour is driven each tick
 * by a MobBrainRuntime running the BlasterTree behaviour tree, with heat-based target selection. A
 * synced growth value gates everything: while it is at most 100 the mob is "waking", held still
 * with gravity on and the brain not ticked. Otherwise the brain ticks, and the BLASTER_IN_FLIGHT
 * flag on the brain's blackboard decides whether gravity is off. A synced count of cooked food
 * eaten lets the tree trigger egg laying once it reaches 10. Growth, food count and the in-flight
 * flag are saved and restored with the entity, and animations are chosen from movement, aggression
 * and life state.
 */
package mod.azure.aftershock.entity.blaster;

import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.MobBrainRuntime;
import mod.azure.aftershock.ai.util.NearestHeatTargetSelector;
import mod.azure.aftershock.ai.util.TargetingSystem;
import mod.azure.aftershock.registry.SoundRegistry;
import mod.azure.aftershock.util.Growable;
import mod.azure.aftershock.util.MobUtils;
import mod.azure.azurelib.common.util.MoveAnalysis;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlasterEntity extends PathfinderMob implements Growable {
    protected static final EntityDataAccessor<Float> GROWTH = SynchedEntityData.defineId(BlasterEntity.class, EntityDataSerializers.FLOAT);
    protected static final EntityDataAccessor<Integer> COOKED_FOOD_EATEN = SynchedEntityData.defineId(BlasterEntity.class, EntityDataSerializers.INT);
    private final MobBrainRuntime<BlasterEntity> brainRuntime;
    public final BlasterAnimationDispatcher animationDispatcher;
    private final MoveAnalysis moveAnalysis;

    public BlasterEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        // Each blaster gets its own brain, tree and cooldowns; the heat target selector is given a
        // radius of 64.0.
        this.brainRuntime = new MobBrainRuntime<>(this, new TargetingSystem<>(new NearestHeatTargetSelector<>(64.0), 10), BlasterTree.create());
        this.animationDispatcher = new BlasterAnimationDispatcher(this);
        this.moveAnalysis = new MoveAnalysis(this);
    }

    public static AttributeSupplier.@NotNull Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.12F);
    }

    /**
     * A step height of 3 lets it walk straight up ledges as tall as three blocks without jumping.
     */
    public float maxUpStep() {
        return 3F;
    }

    /**
     * Returning false means falls never hurt it, which matters once it lands from flight.
     */
    public boolean causeFallDamage(float fallDistance, float multiplier, @NotNull DamageSource source) {
        return false;
    }

    /**
     * Replaces the usual death handling: deathTime advances on both sides, but only the server,
     * once 40 ticks have passed, broadcasts the event and removes the entity; the isRemoved check
     * stops that from running twice.
     */
    protected void tickDeath() {
        ++this.deathTime;
        if (this.deathTime >= 40 && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }

    }

    @Override
    public void tick() {
        super.tick();
        // All AI, growth and particle work is server-only; the client only updates moveAnalysis
        // below.
        if (!this.level().isClientSide()) {
            // While waking, the brain is skipped entirely, so no action or cooldown advances, and
            // navigation and velocity are cleared each tick so it stays put.
            if (this.isWakingUp()) {
                this.animationDispatcher.serverWake();
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
                this.setNoGravity(false);
            } else {
                this.brainRuntime.tick();
                // A missing or null flag counts as false, so gravity stays on unless the tree has
                // marked the mob as flying.
                final boolean inFlight = Boolean.TRUE.equals(this.brainRuntime.getBlackboard().get(AiKeys.BLASTER_IN_FLIGHT, Boolean.class));
                this.setNoGravity(inFlight);
            }
            if (this.isAlive()) {
                // Growth is called with 1.0F on every live server tick, including the waking
                // ticks, so waking ends purely with elapsed time.
                this.grow(this, 1.0F);
            }

            // Particles are spawned on even ticks only, halving the rate while burning.
            if (this.isOnFire() && this.tickCount % 2 == 0) {
                MobUtils.spawnFireParticles(this, (ServerLevel)this.level());
            }
        }

        this.moveAnalysis.update();
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty, @NotNull MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Spawn eggs and commands produce a fully grown blaster (growth 1200), skipping the waking
        // stage; natural spawns keep the default growth of 0.
        if (spawnType == MobSpawnType.SPAWN_EGG || spawnType == MobSpawnType.COMMAND) {
            this.setGrowth(this.getMaxGrowth());
        }
        // Every spawn type starts the melee cooldown at 200, so a new blaster cannot bite straight
        // away.
        this.brainRuntime.getCooldowns().set(AiKeys.MELEE_COOLDOWN, 200);
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    public boolean displayFireAnimation() {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundRegistry.SHRIEKER_SEARCH.get();
    }

    @Override
    @NotNull
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    protected void playStepSound(@NotNull BlockPos pos, @NotNull BlockState blockIn) {
        this.playSound(SoundRegistry.GRABOID_MOVING.get(), 0.15F, 1.0F);
    }

    @Override
    public float getGrowth() {
        return this.entityData.get(GROWTH);
    }

    @Override
    public void setGrowth(float growth) {
        this.entityData.set(GROWTH, growth);
    }

    public boolean isWakingUp() {
        // Example: growth 0 or exactly 100 is waking, 100.5 is not; a save without a "growth"
        // value reads back 0 and restarts the waking stage.
        return this.getGrowth() <= 100.0F;
    }

    public int getCookedFoodEaten() {
        return this.entityData.get(COOKED_FOOD_EATEN);
    }

    public void setCookedFoodEaten(int amount) {
        this.entityData.set(COOKED_FOOD_EATEN, amount);
    }

    public void incrementCookedFoodEaten() {
        this.setCookedFoodEaten(this.getCookedFoodEaten() + 1);
    }

    public boolean isReadyToLayEgg() {
        // Checked by BlasterTree ahead of every action except an ongoing take-off, so reaching 10
        // overrides feeding, fighting and flight.
        return this.getCookedFoodEaten() >= 10;
    }

    public void resetCookedFoodEaten() {
        this.setCookedFoodEaten(0);
    }

    @Override
    public float getMaxGrowth() {
        // 1200 in total; also the growth given to egg- or command-spawned blasters.
        return 300F * 4;
    }

    @Override
    public LivingEntity growInto() {
        // Returning null and an empty growUp means growth never turns the blaster into another
        // entity.
        return null;
    }

    @Override
    public void growUp(Entity entity) {
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns for being far from players.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(GROWTH, 0F);
        builder.define(COOKED_FOOD_EATEN, 0);
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("growth", this.entityData.get(GROWTH));
        // takingOff is written but readAdditionalSaveData ignores it and forces false, so a
        // reloaded blaster never resumes a take-off part-way.
        tag.putBoolean("inFlight", Boolean.TRUE.equals(this.brainRuntime.getBlackboard().get(AiKeys.BLASTER_IN_FLIGHT, Boolean.class)));
        tag.putBoolean("takingOff", Boolean.TRUE.equals(this.brainRuntime.getBlackboard().get(AiKeys.BLASTER_TAKING_OFF, Boolean.class)));
        tag.putInt("cookedFoodEaten", this.getCookedFoodEaten());
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.setGrowth(tag.getFloat("growth"));
        this.setCookedFoodEaten(tag.getInt("cookedFoodEaten"));
        this.brainRuntime.getBlackboard().set(AiKeys.BLASTER_TAKING_OFF, false);
        // The in-flight flag is restored, so a blaster saved while flying resumes with gravity off
        // after its first brain tick.
        this.brainRuntime.getBlackboard().set(AiKeys.BLASTER_IN_FLIGHT, tag.getBoolean("inFlight"));
    }

    public void updateAnimations() {
        boolean isMovingHorizontally = moveAnalysis.isMovingHorizontally();
        final boolean isMovingOnGround = isMovingHorizontally && this.onGround();
        final boolean isMovingInAir = isMovingHorizontally && !this.onGround();
        // Death takes precedence over every other state, including waking.
        if (!this.isDeadOrDying() && !(this.getHealth() <= 0.0F)) {
            if (this.isWakingUp()) {
                this.animationDispatcher.serverWake();
            } else {
                // Moving on the ground shows run only when aggressive and not mid-swing; a
                // swinging or calm mob walks.
                if (isMovingOnGround) {
                    if (this.isAggressive() && !this.swinging) {
                        this.animationDispatcher.clientRun();
                    } else {
                        this.animationDispatcher.clientWalk();
                    }
                } else if (isMovingInAir) {
                    this.animationDispatcher.serverGliding();
                } else {
                    this.animationDispatcher.clientIdle();
                }

            }
        } else {
            this.animationDispatcher.clientDeath();
        }
    }
}

/*
 * Runs a growing, burrowing mob. On the server, growth is added on each tick the mob is alive, and
 * once growth reaches BEACH_GROWTH the mob is beached: its behaviour tree stops and a routine
 * lifts it to the surface and holds it there. Until then brainRuntime drives it with a
 * vibration-based target selector and GraboidTree's actions, and gravity is off whenever it is
 * burrowing. Burrowing, growth, albino and beached state live in synched entity data and
 * round-trip through NBT. growUp replaces a non-albino graboid with three newborn Shriekers, and
 * updateAnimations maps death, hurt, movement or rest onto the animation dispatcher.
 */
package mod.azure.aftershock.entity.graboid;

import mod.azure.aftershock.ai.core.MobBrainRuntime;
import mod.azure.aftershock.ai.util.GraboidBurrowUtils;
import mod.azure.aftershock.ai.util.TargetingSystem;
import mod.azure.aftershock.ai.util.VibrationTargetSelector;
import mod.azure.aftershock.entity.SoundTrackingEntity;
import mod.azure.aftershock.entity.shrieker.ShriekerEntity;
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

public class GraboidEntity extends SoundTrackingEntity {
    protected static final EntityDataAccessor<Float> GROWTH = SynchedEntityData.defineId(GraboidEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_BURROWING =
            SynchedEntityData.defineId(GraboidEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_BEACHED =
            SynchedEntityData.defineId(GraboidEntity.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> ALBINO =
            SynchedEntityData.defineId(GraboidEntity.class, EntityDataSerializers.BOOLEAN);
    private final MobBrainRuntime<GraboidEntity> brainRuntime;
    public final GraboidAnimationDispatcher animationDispatcher;
    private final MoveAnalysis moveAnalysis;
    /**
     * Sits 6000 units below getMaxGrowth's 342000, and tick compares with >=, so a growth of
     * exactly 336000 already beaches the mob.
     */
    private static final float BEACH_GROWTH = 336000.0F;

    public GraboidEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);

        // GraboidTree.create builds new action instances on every call, so each graboid gets its
        // own tree rather than one shared between graboids.
        this.brainRuntime = new MobBrainRuntime<>(
                this,
                new TargetingSystem<>(
                        new VibrationTargetSelector<>(64.0D),
                        10),
                GraboidTree.create());
        this.animationDispatcher = new GraboidAnimationDispatcher(this);
        this.moveAnalysis = new MoveAnalysis(this);
    }

    public static AttributeSupplier.@NotNull Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.FOLLOW_RANGE, 16D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.12F);
    }

    @Override
    protected void tickDeath() {
        ++this.deathTime;
        // Removal waits 40 ticks, which is two seconds at the normal 20 ticks per second, and
        // happens only on the server; the isRemoved check keeps the event and the removal to a
        // single time.
        if (this.deathTime >= 40 && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void tick() {
        super.tick();

        if (!this.level().isClientSide()) {
            if (this.isAlive()) {
                // Growth only advances while alive, so a dying graboid keeps its value through
                // tickDeath.
                grow(this, 1F);
            }

            // Checked on every tick rather than once, so growth loaded from NBT or set directly at
            // or above the threshold also beaches the mob on its next server tick.
            if (this.getGrowth() >= BEACH_GROWTH) {
                this.setBeached(true);
            }

            // A beached graboid no longer ticks its brain at all, and since the threshold check
            // above sets the flag again each tick, tickBeached stays in charge for good.
            if (this.isBeached()) {
                this.tickBeached();
            } else {
                this.brainRuntime.tick();
                // Applied after the brain has run, so gravity follows whatever burrowing state is
                // current at the end of this tick.
                this.setNoGravity(this.isBurrowing());
            }

            // The branch runs only when the level is not client side, which the ServerLevel cast
            // relies on; particles appear on even tickCount values only, so every second tick
            // while burning.
            if (this.isOnFire() && this.tickCount % 2 == 0) {
                MobUtils.spawnFireParticles(this, (ServerLevel) this.level());
            }
        }
        // Sits outside the server-only block, so it updates on the client too, after this tick's
        // movement.
        this.moveAnalysis.update();
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(
            @NotNull ServerLevelAccessor level,
            @NotNull DifficultyInstance difficulty,
            @NotNull MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnGroupData
    ) {
        // Spawn-egg and command spawns start at 1200 growth; every other spawn type keeps the
        // defined default of 0.
        if (spawnType == MobSpawnType.SPAWN_EGG || spawnType == MobSpawnType.COMMAND) {
            this.setGrowth(1200F);
        }
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BURROWING, false);
        builder.define(GROWTH, 0F);
        builder.define(ALBINO, false);
        builder.define(DATA_BEACHED, false);
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("burrowing", this.isBurrowing());
        tag.putFloat("growth", this.getGrowth());
        tag.putBoolean("albino", this.isAlbino());
        tag.putBoolean("beached", this.isBeached());
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing keys read back as false and 0; setBeached runs after setBurrowing, so a saved
        // beached graboid always loads with burrowing forced off even if its burrowing tag is
        // true.
        this.setBurrowing(tag.getBoolean("burrowing"));
        this.setGrowth(tag.getFloat("growth"));
        this.setAlbinoStatus(tag.getBoolean("albino"));
        this.setBeached(tag.getBoolean("beached"));
    }

    /**
     * Returning false hides the standard burning overlay; tick spawns its own fire particles for a
     * burning graboid instead.
     */
    public boolean displayFireAnimation() {
        return false;
    }

    public boolean isBurrowing() {
        return this.entityData.get(DATA_BURROWING);
    }

    public void setBurrowing(boolean burrowing) {
        this.entityData.set(DATA_BURROWING, burrowing);
        // noPhysics lets a burrowing graboid pass through blocks, and clearing fallDistance on
        // entry stops distance collected while digging from counting as a fall later.
        this.noPhysics = burrowing;

        if (burrowing) {
            this.fallDistance = 0.0F;
        }
    }

    public boolean isBeached() {
        return this.entityData.get(DATA_BEACHED);
    }

    public void setBeached(boolean beached) {
        this.entityData.set(DATA_BEACHED, beached);

        // Beaching undoes every burrowing effect at once and stops navigation and motion; setting
        // beached to false only clears the flag and restores nothing.
        if (beached) {
            this.setBurrowing(false);
            this.setNoGravity(false);
            this.noPhysics = false;
            this.fallDistance = 0.0F;
            this.getNavigation().stop();
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }
    }

    private void tickBeached() {
        // Repeated on every tick, not only in setBeached, so the mob stays stopped, unburrowed and
        // under gravity even if these values were changed in between.
        this.getNavigation().stop();
        this.setAggressive(false);

        this.setBurrowing(false);
        this.setNoGravity(false);
        this.noPhysics = false;
        this.fallDistance = 0.0F;

        double surfaceY = GraboidBurrowUtils.getSurfaceY(this, this.getX(), this.getZ());

        // Below the surface the mob rises at most 0.25 blocks per tick; from 2 blocks down that
        // takes 8 ticks, with Math.min clamping the last step so it never overshoots, and the
        // early return skips the snap below.
        if (this.getY() < surfaceY) {
            double nextY = Math.min(surfaceY, this.getY() + 0.25D);
            this.setPos(this.getX(), nextY, this.getZ());
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
            this.hasImpulse = true;
            return;
        }

        // At or above the surface the mob is set exactly onto surfaceY, so a beached graboid
        // cannot sit higher either.
        this.setPos(this.getX(), surfaceY, this.getZ());
        // Velocity is zeroed and hasImpulse set after each forced position so leftover motion does
        // not carry the mob away from the held spot.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        this.hasImpulse = true;
    }

    public void updateAnimations() {
        // Checks run in priority order: death, then hurt while hurtTime is above zero, then walk
        // or idle from moveAnalysis; each earlier match returns, so only one command is sent per
        // call.
        if (this.isDeadOrDying() || this.getHealth() <= 0.0F) {
            animationDispatcher.clientDeath();
            return;
        }

        if (this.hurtTime > 0) {
            animationDispatcher.clientHurt();
            return;
        }

        if (this.moveAnalysis.isMoving()) {
            animationDispatcher.clientWalk();
        } else {
            animationDispatcher.clientIdle();
        }
    }

    protected SoundEvent getAmbientSound() {
        return SoundRegistry.GRABOID_IDLE.get();
    }

    @NotNull
    @Override
    protected SoundEvent getDeathSound() {
        return SoundRegistry.GRABOID_DYING.get();
    }

    /**
     * Left empty so the graboid makes no footstep sounds.
     */
    @Override
    protected void playStepSound(@NotNull BlockPos pos, @NotNull BlockState blockIn) {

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
        return 342000F;
    }

    @Override
    public void growUp(Entity entity) {
        Level world = entity.level();
        // Albino graboids never split; all three Shriekers are created before any is placed, so a
        // null from any of them cancels the split and the graboid lives on, though each growInto
        // call has already added its poof cloud.
        if (!world.isClientSide() && !this.isAlbino()) {
            LivingEntity eastEntity = growInto();
            LivingEntity westEntity = growInto();
            LivingEntity centerEntity = growInto();

            if (eastEntity == null || westEntity == null || centerEntity == null) {
                return;
            }

            // Children go one block east, one block west and one into the parent's own block, all
            // facing the parent's rotation, before the parent is killed.
            eastEntity.moveTo(entity.blockPosition().east(), entity.getYRot(), entity.getXRot());
            westEntity.moveTo(entity.blockPosition().west(), entity.getYRot(), entity.getXRot());
            centerEntity.moveTo(entity.blockPosition(), entity.getYRot(), entity.getXRot());

            world.addFreshEntity(eastEntity);
            world.addFreshEntity(westEntity);
            world.addFreshEntity(centerEntity);
            entity.kill();
        }
    }

    @Override
    public LivingEntity growInto() {
        ShriekerEntity entity = EntityRegistry.SHRIEKER.get().create(this.level());
        if (entity == null) {
            return null;
        }
        if (this.hasCustomName()) {
            entity.setCustomName(this.getCustomName());
        }
        // Each Shrieker starts as a newborn at growth 0, held by slowness at amplifier 100 for 20
        // ticks, while a poof cloud of radius 1 is added one block above the graboid.
        entity.setNewBornStatus(true);
        entity.setGrowth(0F);
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 100, false, false));
        AreaEffectCloud areaEffectCloudEntity = new AreaEffectCloud(this.level(), this.getX(), this.getY() + 1, this.getZ());
        areaEffectCloudEntity.setRadius(1.0F);
        areaEffectCloudEntity.setDuration(20);
        areaEffectCloudEntity.setParticle(ParticleTypes.POOF);
        // The radius change per tick is -1.0 / 20 = -0.05, so the cloud shrinks to zero just as
        // its 20-tick duration ends.
        areaEffectCloudEntity.setRadiusPerTick(-areaEffectCloudEntity.getRadius() / areaEffectCloudEntity.getDuration());
        entity.level().addFreshEntity(areaEffectCloudEntity);
        // For an albino the cloud has still been added, but null is returned instead of the
        // Shrieker.
        return this.isAlbino() ? null : entity;
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        // Suffocation damage is refused because a burrowing graboid, with noPhysics set, sits
        // inside solid blocks.
        if (source == this.damageSources().inWall()) {
            return false;
        }
        return super.hurt(source, amount);
    }

    public boolean isAlbino() {
        return this.entityData.get(ALBINO);
    }

    public void setAlbinoStatus(boolean albino) {
        this.entityData.set(ALBINO, albino);
    }
}

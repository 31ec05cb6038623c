/*
 * Defines the Shrieker mob, whose server-side tick runs a behavior-tree brain from ShriekerTree,
 * calls grow with 1.0 while alive, and turns into a BlasterEntity through the Growable hooks.
 * Growth, a newborn flag and a cooked-food count are kept in synced entity data and saved to NBT,
 * so the client and the AI actions read the same values. Client body animation comes from
 * updateAnimations. It picks one state by priority and passes it to the
 * ShriekerAnimationDispatcher only when the state changes.
 */
package mod.azure.aftershock.entity.shrieker;

import mod.azure.aftershock.ai.core.MobBrainRuntime;
import mod.azure.aftershock.ai.util.NearestHeatTargetSelector;
import mod.azure.aftershock.ai.util.TargetingSystem;
import mod.azure.aftershock.entity.blaster.BlasterEntity;
import mod.azure.aftershock.registry.EntityRegistry;
import mod.azure.aftershock.registry.SoundRegistry;
import mod.azure.aftershock.util.Growable;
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

public class ShriekerEntity extends PathfinderMob implements Growable {

	protected static final EntityDataAccessor<Float> GROWTH = SynchedEntityData.defineId(ShriekerEntity.class, EntityDataSerializers.FLOAT);
	public static final EntityDataAccessor<Boolean> BIRTH = SynchedEntityData.defineId(ShriekerEntity.class, EntityDataSerializers.BOOLEAN);
	protected static final EntityDataAccessor<Integer> COOKED_FOOD_EATEN = SynchedEntityData.defineId(ShriekerEntity.class, EntityDataSerializers.INT);

	private final MobBrainRuntime<ShriekerEntity> brainRuntime;
	public final ShriekerAnimationDispatcher animationDispatcher;
	private final MoveAnalysis moveAnalysis;

	public ShriekerEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
		super(entityType, level);
		// Each mob gets its own runtime and tree, because ShriekerTree.create builds new action
		// objects on every call, so no action instance is shared between Shriekers.
		this.brainRuntime = new MobBrainRuntime<>(this, new TargetingSystem<>(new NearestHeatTargetSelector<>(64.0D), 10), ShriekerTree.create());
        this.animationDispatcher = new ShriekerAnimationDispatcher(this);
        this.moveAnalysis = new MoveAnalysis(this);
	}

	@Override
	public float maxUpStep() {
		// Lets the mob step up three blocks without jumping, where the vanilla mob default is 0.6.
		return 3.0F;
	}

	public static AttributeSupplier.@NotNull Builder createMobAttributes() {
		return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D)
				.add(Attributes.ATTACK_DAMAGE, 5.0D).add(Attributes.MAX_HEALTH, 40.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.12f);
	}

	@Override
	protected void tickDeath() {
		// This uses 40 ticks instead of the vanilla 20, which leaves the held death pose on screen
		// longer. deathTime rises on both sides, but only the server sends entity event 60 (poof
		// particles on vanilla clients) and removes the mob. The isRemoved check stops this from
		// running again.
		this.deathTime++;
		if (this.deathTime >= 40 && !this.level().isClientSide() && !this.isRemoved()) {
			this.level().broadcastEntityEvent(this, (byte)60);
			this.remove(RemovalReason.KILLED);
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (!this.level().isClientSide()) {
            // AI, growth and fire particles run on the server only. moveAnalysis updates on both
            // sides because updateAnimations reads isMoving from it.
            this.brainRuntime.tick();
            if (this.isAlive())
				this.grow(this, 1.0f);
			// Fire particles are spawned by hand on even ticks, while displayFireAnimation returns
			// false to hide the vanilla flames.
			if (this.isOnFire() && this.tickCount % 2 == 0)
				MobUtils.spawnFireParticles(this, (ServerLevel) this.level());
		}
        this.moveAnalysis.update();
	}

	@Override
	public boolean displayFireAnimation() {
		return false;
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundRegistry.SHRIEKER_SEARCH.get();
	}

	@Override
	protected @NotNull SoundEvent getDeathSound() {
		return SoundEvents.GENERIC_DEATH;
	}

	@Override
	protected @Nullable SoundEvent getHurtSound(@NotNull DamageSource damageSource) {
		return SoundRegistry.SHRIEKER_HURT.get();
	}

	@Override
	protected void playStepSound(@NotNull BlockPos pos, @NotNull BlockState blockIn) {
		this.playSound(SoundEvents.PIG_STEP, 0.15f, 1.0f);
	}

	@Override
	public @Nullable SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty, @NotNull MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
		// Spawn-egg and command spawns start at growth 1200 of the 48000 maximum, and other spawns
		// keep the default of 0.
		if (spawnType == MobSpawnType.SPAWN_EGG || spawnType == MobSpawnType.COMMAND)
			this.setGrowth(1200);
		return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
	}

	@Override
	public float getGrowth() {
		return this.entityData.get(GROWTH);
	}

	@Override
	public void setGrowth(float growth) {
		this.entityData.set(GROWTH, growth);
	}

	public boolean isNewBorn() {
		return this.entityData.get(BIRTH);
	}

	public void setNewBornStatus(boolean birthing) {
		this.entityData.set(BIRTH, birthing);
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
		return this.getCookedFoodEaten() >= 10;
	}

	public void resetCookedFoodEaten() {
		this.setCookedFoodEaten(0);
	}

	@Override
	public float getMaxGrowth() {
		return 48000;
	}

	/**
	 * Builds the grown form without adding it to the world. It is a new BlasterEntity that gets
	 * this mob's custom name and 20 ticks of Slowness at amplifier 100 with particles hidden. A
	 * poof cloud is also spawned one block above the feet. Returns null if the entity type cannot
	 * create an instance.
	 */
	@Override
	public LivingEntity growInto() {
		final BlasterEntity blaster = EntityRegistry.BLASTER.get().create(this.level());
		if (blaster == null)
			return null;
		if (this.hasCustomName())
			blaster.setCustomName(this.getCustomName());
		blaster.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 100, false, false));
		final AreaEffectCloud areaEffectCloudEntity = new AreaEffectCloud(this.level(), this.getX(), this.getY() + 1.0D, this.getZ());
		areaEffectCloudEntity.setRadius(1.0f);
		areaEffectCloudEntity.setDuration(20);
		areaEffectCloudEntity.setParticle(ParticleTypes.POOF);
		// The cloud shrinks to nothing over its life: -1.0 / 20 = -0.05 radius per tick, reaching
		// 0 after 20 ticks.
		areaEffectCloudEntity.setRadiusPerTick(-areaEffectCloudEntity.getRadius() / areaEffectCloudEntity.getDuration());
		blaster.level().addFreshEntity(areaEffectCloudEntity);
		return blaster;
	}

	/**
	 * On the server, places the blaster at the given entity, adds it, copies the name and a copy
	 * of each active effect, then discards the old entity. If growInto returns null, the old
	 * entity stays.
	 */
	@Override
	public void growUp(Entity entity) {
		final Level world = entity.level();
		if (!world.isClientSide()) {
			final LivingEntity blaster = this.growInto();
			if (blaster == null)
				return;
			blaster.setPos(entity.getX(), entity.getY(), entity.getZ());
			world.addFreshEntity(blaster);
			if (entity.hasCustomName())
				blaster.setCustomName(entity.getCustomName());
			if(entity instanceof LivingEntity livingEntity)
				for (MobEffectInstance effect : livingEntity.getActiveEffects())
					blaster.addEffect(new MobEffectInstance(effect));
			entity.remove(RemovalReason.DISCARDED);
		}
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
		super.defineSynchedData(builder);
		builder.define(GROWTH, 0.0F);
		builder.define(BIRTH, false);
		builder.define(COOKED_FOOD_EATEN, 0);
	}

	@Override
	public void addAdditionalSaveData(@NotNull CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putFloat("growth", this.getGrowth());
		tag.putBoolean("newBorn", this.isNewBorn());
		tag.putInt("cookedFoodEaten", this.getCookedFoodEaten());
	}

	@Override
	public void readAdditionalSaveData(@NotNull CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.setGrowth(tag.getFloat("growth"));
		this.setNewBornStatus(tag.getBoolean("newBorn"));
		this.setCookedFoodEaten(tag.getInt("cookedFoodEaten"));
	}

	// Client animation state tracking
	private enum ClientAnimState {
		DEATH, HURT, WALK, RUN, IDLE, LOOK
	}

	/**
	 * Holds the last body state sent. It starts as null, so the first call always dispatches.
	 */
	private ClientAnimState currentClientAnim = null;
	/**
	 * lookTicks counts down the LOOK time left, and lookCooldown counts down the IDLE time before
	 * the next roll.
	 */
	private int lookCooldown = 0;
	private int lookTicks = 0;
	/**
	 * updateAnimations may run more than once per entity tick. Comparing tickCount with this value
	 * lets the counters drop at most once per tick.
	 */
	private int lastAnimationTick = -1;

	private void playAnimation(ClientAnimState next) {
		// Repeating the current state sends nothing, so looping animations are not restarted. For
		// the same reason, another hit while still in HURT does not replay hurt.
		if (this.currentClientAnim == next) return;
		this.currentClientAnim = next;
		switch (next) {
			case DEATH:
				this.animationDispatcher.clientDeath();
				break;
			case HURT:
				this.animationDispatcher.clientHurt();
				break;
			case WALK:
				this.animationDispatcher.clientWalk();
				break;
			case RUN:
				this.animationDispatcher.clientRun();
				break;
			case IDLE:
				this.animationDispatcher.clientIdle();
				break;
			case LOOK:
				this.animationDispatcher.clientLook();
				break;
		}
	}

	public void updateAnimations() {
		// Eye animation state
		if (this.isAggressive()) {
			this.animationDispatcher.clientAgressive();
		} else {
			this.animationDispatcher.clientIdleMode();
		}

		// Animation tick logic
		final boolean newEntityTick = this.tickCount != lastAnimationTick;
		if (newEntityTick) {
			lastAnimationTick = this.tickCount;
		}

		// Body priority runs death, then hurt, then movement, then the look/idle cycle. Each
		// branch returns, so one state is chosen per call, while the eye command above is sent on
		// every call.
		if (this.isDeadOrDying() || this.getHealth() <= 0) {
			playAnimation(ClientAnimState.DEATH);
			return;
		}
		if (this.hurtTime > 0) {
			playAnimation(ClientAnimState.HURT);
			return;
		}
		if (moveAnalysis.isMoving()) {
			if (newEntityTick) {
				// Moving clears any running look but keeps lookCooldown, so the cycle resumes in
				// idle afterwards.
				lookTicks = 0; // reset look
			}
			// Aggressive movement plays run unless the mob is mid-swing, in which case it plays
			// walk.
			if (this.isAggressive() && !this.swinging) {
				playAnimation(ClientAnimState.RUN);
			} else {
				playAnimation(ClientAnimState.WALK);
			}
			return;
		}

		// LOOK/IDLE cycle logic
		if (lookTicks > 0) {
			if (newEntityTick) {
				lookTicks--;
			}
			playAnimation(ClientAnimState.LOOK);
			return;
		}
		if (lookCooldown > 0) {
			if (newEntityTick) {
				lookCooldown--;
			}
			playAnimation(ClientAnimState.IDLE);
			return;
		}
		// Reached only when both counters are zero. With chance 0.15 the mob looks for 60 ticks;
		// because the look branch returns first, it then idles through the 120-tick cooldown, so
		// about 180 ticks pass before the next roll. Otherwise it idles for 40 ticks and rolls
		// again.
		if (this.getRandom().nextDouble() < 0.15) {
			lookTicks = 60;
			lookCooldown = 120;
			playAnimation(ClientAnimState.LOOK);
		} else {
			lookCooldown = 40;
			playAnimation(ClientAnimState.IDLE);
		}
	}
}

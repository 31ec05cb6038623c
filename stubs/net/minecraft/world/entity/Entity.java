// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity: position, rotation, motion
// (applied by move: no collision while noPhysics, otherwise feet stop on top of solid blocks),
// riding, synched data, fire, removal and sounds. No networking or rendering.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public boolean noPhysics;
    public float fallDistance;
    public int tickCount;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;
    private double walked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the level's random here, so making an entity draws from the level;
        // Minecraft's entities create an unseeded random.
        this.random = RandomSource.create(level.getRandom().nextLong());
        this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public abstract void addAdditionalSaveData(CompoundTag tag);

    public abstract void readAdditionalSaveData(CompoundTag tag);

    public void tick() {
        this.baseTick();
    }

    /**
     * Fire only counts down here, with no burn damage and no water putting it out as in Minecraft.
     */
    public void baseTick() {
        this.tickCount++;
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
    }

    /** A passenger's tick: it moves with its vehicle instead of on its own. */
    public void rideTick() {
        this.setDeltaMovement(Vec3.ZERO);
        this.tick();
        if (this.vehicle != null) {
            // Sets the passenger on top of the vehicle's box; Minecraft asks the vehicle to place
            // it by its riding attachment point.
            this.setPos(this.vehicle.getX(), this.vehicle.getY() + this.vehicle.getBbHeight(), this.vehicle.getZ());
        }
    }

    /**
     * Only downward landing on solid blocks is checked; sideways and upward motion pass through
     * blocks, unlike Minecraft's full box collision and step-up.
     */
    public void move(MoverType moverType, Vec3 d) {
        if (this.noPhysics) {
            this.setPos(this.x + d.x, this.y + d.y, this.z + d.z);
            this.onGround = false;
            return;
        }
        double nx = this.x + d.x;
        double ny = this.y + d.y;
        double nz = this.z + d.z;
        boolean landed = false;
        if (d.y <= 0.0D) {
            // The highest solid block whose top lies between the old and the new feet height.
            for (int by = (int) Math.floor(this.y + 1.0E-6D) - 1; by + 1 >= ny - 1.0E-9D; by--) {
                if (this.level.getBlockState(BlockPos.containing(nx, by, nz)).isSolid()) {
                    ny = by + 1;
                    landed = true;
                    break;
                }
            }
        }
        double oldY = this.y;
        this.setPos(nx, ny, nz);
        this.onGround = landed;
        if (landed) {
            if (d.y < 0.0D) {
                this.deltaMovement = new Vec3(this.deltaMovement.x, 0.0D, this.deltaMovement.z);
            }
            if (this.fallDistance > 0.0F) {
                this.causeFallDamage(this.fallDistance, 1.0F, this.damageSources().fall());
            }
            this.fallDistance = 0.0F;
            this.walked += Math.sqrt(d.x * d.x + d.z * d.z);
            if (this.walked >= 1.0D) {
                this.walked -= 1.0D;
                BlockPos below = this.blockPosition().below();
                this.playStepSound(below, this.level.getBlockState(below));
            }
        } else if (ny < oldY) {
            this.fallDistance += (float) (oldY - ny);
        }
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (sound != null) {
            this.level.playSound(null, this.x, this.y, this.z, sound, this.getSoundSource(), volume, pitch);
        }
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public DamageSources damageSources() {
        return this.level.damageSources();
    }

    public void kill() {
        this.remove(RemovalReason.KILLED);
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        for (Entity passenger : new ArrayList<>(this.passengers)) {
            passenger.stopRiding();
        }
        this.stopRiding();
    }

    public void discard() {
        this.remove(RemovalReason.DISCARDED);
    }

    public boolean isRemoved() {
        return this.removalReason != null;
    }

    public boolean isAlive() {
        return !this.isRemoved();
    }

    /**
     * force is ignored, and there are no checks for riding loops or for whether either side
     * accepts the ride, which Minecraft makes before mounting.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        this.stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    public boolean isPassenger() {
        return this.vehicle != null;
    }

    @Nullable
    public Entity getVehicle() {
        return this.vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(this.passengers);
    }

    public Level level() {
        return this.level;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public double getEyeY() {
        return this.y + this.getBbHeight() * 0.85D;
    }

    public Vec3 position() {
        return new Vec3(this.x, this.y, this.z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.x, this.y, this.z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setXRot(xRot);
    }

    public void moveTo(BlockPos pos, float yRot, float xRot) {
        this.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yRot, xRot);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getBbWidth() {
        return this.type.getWidth();
    }

    public float getBbHeight() {
        return this.type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = this.getBbWidth() / 2.0D;
        return new AABB(this.x - half, this.y, this.z - half, this.x + half, this.y + this.getBbHeight(), this.z + half);
    }

    public double distanceToSqr(double px, double py, double pz) {
        return this.position().distanceToSqr(px, py, pz);
    }

    public double distanceToSqr(Vec3 v) {
        return this.position().distanceToSqr(v);
    }

    public double distanceToSqr(Entity other) {
        return this.distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(this.distanceToSqr(other));
    }

    public boolean onGround() {
        return this.onGround;
    }

    public boolean isNoGravity() {
        return this.noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInWater() {
        return this.level.getBlockState(this.blockPosition()).is(Blocks.WATER);
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSteppingCarefully() {
        return this.isShiftKeyDown();
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isOnFire() {
        return this.remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean displayFireAnimation() {
        return this.isOnFire();
    }

    public float maxUpStep() {
        return 0.0F;
    }

    public boolean hasCustomName() {
        return this.customName != null;
    }

    @Nullable
    public Component getCustomName() {
        return this.customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}

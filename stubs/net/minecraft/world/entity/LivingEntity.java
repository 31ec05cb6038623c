// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity: health from MAX_HEALTH,
// hurt and death (tickDeath each tick once dead), effects, swinging, line of sight, and travel:
// one move by deltaMovement a tick, then gravity (0.08 unless no gravity) and drag.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private float health;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int deathTime;
    public boolean swinging;
    public int swingTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = this.getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED);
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

    @Override
    public void tick() {
        super.tick();
        this.aiStep();
        if (this.swinging && ++this.swingTime >= 6) {
            this.swingTime = 0;
            this.swinging = false;
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (this.hurtTime > 0) {
            this.hurtTime--;
        }
        if (this.isDeadOrDying()) {
            this.tickDeath();
        }
        this.effects.removeIf(effect -> !effect.tick());
    }

    public void aiStep() {
        if (!this.isDeadOrDying()) {
            this.serverAiStep();
        }
        this.travel();
    }

    protected void serverAiStep() {
    }

    protected void travel() {
        this.move(MoverType.SELF, this.getDeltaMovement());
        Vec3 d = this.getDeltaMovement();
        double drag = this.onGround() ? 0.546D : 0.91D;
        double gravity = this.isNoGravity() ? 0.0D : 0.08D;
        this.setDeltaMovement(d.x * drag, (d.y - gravity) * 0.98D, d.z * drag);
    }

    protected void tickDeath() {
        ++this.deathTime;
        if (this.deathTime >= 20 && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No armor, knockback or invulnerable ticks here: each call takes the full amount, while
        // Minecraft ignores a repeated hit within its invulnerable time unless it is stronger.
        if (this.isRemoved() || this.isDeadOrDying()) {
            return false;
        }
        this.setHealth(this.health - amount);
        this.hurtTime = 10;
        this.playSound(this.isDeadOrDying() ? this.getDeathSound() : this.getHurtSound(source), 1.0F, 1.0F);
        return true;
    }

    @Override
    public void kill() {
        this.hurt(this.damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        return damage > 0 && this.hurt(source, damage);
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) this.getAttributeValue(Attributes.MAX_HEALTH);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return this.attributes.getValue(attribute);
    }

    public boolean isDeadOrDying() {
        return this.health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !this.isRemoved() && this.health > 0.0F;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // The new effect always replaces one of the same kind; Minecraft merges them, keeping a
        // higher amplifier or a longer duration.
        this.effects.removeIf(e -> e.getEffect() == effect.getEffect());
        return this.effects.add(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return List.copyOf(this.effects);
    }

    public void swing(InteractionHand hand) {
        this.swinging = true;
        this.swingTime = 0;
    }

    /** Walks the straight line between the eyes; a solid block on it hides the other entity. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != this.level()) {
            return false;
        }
        Vec3 from = new Vec3(this.getX(), this.getEyeY(), this.getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        double length = from.distanceTo(to);
        if (length > 128.0D) {
            return false;
        }
        // Samples the line every quarter block instead of Minecraft's exact block clip, so a block
        // the line only grazes can be missed.
        for (double t = 0.0D; t <= length; t += 0.25D) {
            Vec3 p = from.add(to.subtract(from).scale(length == 0.0D ? 0.0D : t / length));
            if (this.level().getBlockState(BlockPos.containing(p)).isSolid()) {
                return false;
            }
        }
        return true;
    }
}

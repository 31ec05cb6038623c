package mod.azure.aftershock.ai.actions.blaster;

import java.util.function.BiPredicate;
import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.ai.util.GraboidBurrowUtils;
import mod.azure.aftershock.ai.util.TargetingUtils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Dives at the target for diveTicks, hitting it once if it comes within reach, then climbs away
 * until totalTicks. Sets "swoop_cooldown" when it ends on its own or by abort.
 */
public final class AerialSwoopAction<E extends Mob> implements Action<E> {

    /**
     * Reach added around the mob's box for the hit, in blocks.
     */
    private static final double HIT_REACH = 1.5D;

    private final int totalTicks;
    private final int diveTicks;
    private final double diveSpeed;
    private final double climbSpeed;
    private final int cooldownTicks;
    private final int priority;
    private final Consumer<E> animationTrigger;
    private final BiPredicate<E, LivingEntity> abort;

    private int age;
    private boolean hasHit;

    /**
     * Ticks count from 1. The dive covers ticks 1 to diveTicks. abort is tested on every tick
     * while the target is alive.
     */
    public AerialSwoopAction(
            int totalTicks,
            int diveTicks,
            double diveSpeed,
            double climbSpeed,
            int cooldownTicks,
            int priority,
            Consumer<E> animationTrigger,
            BiPredicate<E, LivingEntity> abort
    ) {
        this.totalTicks = totalTicks;
        this.diveTicks = diveTicks;
        this.diveSpeed = diveSpeed;
        this.climbSpeed = climbSpeed;
        this.cooldownTicks = cooldownTicks;
        this.priority = priority;
        this.animationTrigger = animationTrigger;
        this.abort = abort;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age = 0;
        this.hasHit = false;

        mob.getNavigation().stop();
        mob.setAggressive(true);

        this.animationTrigger.accept(mob);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        // age rises before any check, so the first tick is 1 and a death still counts a tick.
        this.age++;

        if (mob.getHealth() <= 0.0F) {
            return ActionStatus.INTERRUPTED;
        }

        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        boolean hasTarget = target != null && target.isAlive();

        // An abort sets the cooldown, but a death does not. A lost target does not end the swoop:
        // the mob climbs for the rest of it.
        if (hasTarget && this.abort.test(mob, target)) {
            cooldowns.set(AiKeys.SWOOP_COOLDOWN, this.cooldownTicks);
            return ActionStatus.FAILURE;
        }

        // The dive lasts until diveTicks, the hit, or the loss of the target, whichever comes
        // first; the rest of the run is the climb.
        if (this.age <= this.diveTicks && !this.hasHit && hasTarget) {
            // The mob aims at the target's mid-height, not its feet.
            Vec3 aim = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
            GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, aim, this.diveSpeed);

            if (TargetingUtils.isInAttackRange(mob, target, HIT_REACH)) {
                mob.doHurtTarget(target);
                // hasHit limits the swoop to one hit. The tick of the hit still dives, and the
                // climb starts on the next tick.
                this.hasHit = true;
            }
        } else {
            // Climbs along the facing direction, so the mob carries on past the target and away.
            float yawRad = mob.getYRot() * ((float) Math.PI / 180.0F);

            mob.setDeltaMovement(
                    -Math.sin(yawRad) * this.climbSpeed,
                    this.climbSpeed,
                    Math.cos(yawRad) * this.climbSpeed
            );
            mob.hasImpulse = true;
        }

        // This is checked after moving, so the last tick still moves the mob.
        if (this.age >= this.totalTicks) {
            cooldowns.set(AiKeys.SWOOP_COOLDOWN, this.cooldownTicks);
            return ActionStatus.SUCCESS;
        }

        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        mob.setAggressive(false);
        // Pitch is levelled on every stop, including abort and death.
        mob.setXRot(0.0F);
    }

    @Override
    public boolean isInterruptible() {
        // Not interruptible, so touching the ground in the dive does not cut the swoop short.
        return false;
    }

    @Override
    public int priority() {
        return priority;
    }
}

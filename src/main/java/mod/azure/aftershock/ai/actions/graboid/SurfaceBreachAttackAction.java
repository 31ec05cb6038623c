/*
 * Runs one surface attack each time it starts, choosing among dragging the target down, erupting,
 * or biting by a weighted random roll. start places the mob just under the surface in the target's
 * column and resets the per-run state, so it must run before tick, which dispatches on the chosen
 * type. Each tick advances an age counter that drives the type's timeline until it returns SUCCESS
 * or INTERRUPTED. Drag-down grabs a target in horizontal range and pins it to an estimated mouth
 * point. After a fixed tick it lowers mob and target together toward a depth below the surface,
 * then deals damage and releases. stop releases any grabbed target, restores gravity and sets
 * burrowing again if the mob is alive.
 */
package mod.azure.aftershock.ai.actions.graboid;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.ai.util.GraboidBurrowUtils;
import mod.azure.aftershock.entity.graboid.GraboidEntity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Surface attack for burrowing mobs: drags the target down, erupts, or bites.
 */
public final class SurfaceBreachAttackAction<E extends Mob> implements Action<E> {

    /**
     * Chosen once per run in start; both tick and triggerAnimation dispatch on it.
     */
    private enum BreachType {
        DRAG_DOWN,
        ERUPT,
        BITE
    }

    /**
     * Compared only on the horizontal plane; used for the drag-down grab and for the bite hit.
     */
    private final double triggerRange;
    private final int priority;
    private final float biteDamage;
    private final float dragDamage;
    private final double dragDownDepth;
    private final SoundEvent breachSound;
    /**
     * Relative weights for chooseBreachType; a negative weight adds nothing to the total.
     */
    private final double dragDownWeight;
    private final double eruptWeight;
    private final double biteWeight;
    private final Consumer<E> dragDownAnimationTrigger;
    private final Consumer<E> eruptAnimationTrigger;
    private final Consumer<E> biteAnimationTrigger;

    /**
     * Tick counts measured against age, which tick increments before dispatching, so the first
     * tick sees age 1.
     */
    private static final int DRAG_DOWN_DURATION = 80;
    /**
     * The pull runs from this tick to DRAG_DOWN_DURATION, a 36-tick window; before it the target
     * is only held at the mouth.
     */
    private static final int DRAG_PULL_START_TICK = 44;
    private static final int ERUPT_DURATION = 100;
    private static final int BITE_DURATION = 60;
    /**
     * Earliest age at which the single bite can land, out of the 60-tick bite.
     */
    private static final int BITE_ATTACK_TICK = 18;

    /**
     * Per-run state; the instance is reused, so start resets all of it except the two Y values,
     * which drag-down sets before it reads them.
     */
    private BreachType breachType;
    private LivingEntity grabbedTarget;
    private int age;
    private boolean hasHit;
    private boolean hasStartedPulling;
    /**
     * Recorded when the target is grabbed; it is the mouth height at pull progress 0.
     */
    private double grabbedTargetStartY;
    /**
     * Set once when the pull begins, to the surface height at the target's column minus
     * dragDownDepth.
     */
    private double grabbedTargetEndY;

    /**
     * Anchor offset for the Graboid model's head/mouth geometry, along the mob's facing direction.
     */
    private static final double MOUTH_FORWARD_OFFSET = 2.5D;
    /**
     * Zero keeps the mouth on the mob's facing line, so the right vector in getMouthPosition has
     * no effect.
     */
    private static final double MOUTH_SIDE_OFFSET = 0.0D;
    /** Model mouth/jaw height above the entity's ground/root position. */
    private static final double MOUTH_UP_OFFSET = 1.15D;
    /** Target anchor should be slightly below the root mouth so its feet/lower body hang off the mouth. */
    private static final double TARGET_FEET_BELOW_MOUTH = 0.95D;

    public SurfaceBreachAttackAction(
            double triggerRange,
            float biteDamage,
            float dragDamage,
            double dragDownDepth,
            int priority,
            SoundEvent breachSound,
            double dragDownWeight,
            double eruptWeight,
            double biteWeight,
            Consumer<E> dragDownAnimationTrigger,
            Consumer<E> eruptAnimationTrigger,
            Consumer<E> biteAnimationTrigger
    ) {
        this.triggerRange = triggerRange;
        this.biteDamage = biteDamage;
        this.dragDamage = dragDamage;
        this.dragDownDepth = dragDownDepth;
        this.priority = priority;
        this.breachSound = breachSound;
        this.dragDownWeight = dragDownWeight;
        this.eruptWeight = eruptWeight;
        this.biteWeight = biteWeight;
        this.dragDownAnimationTrigger = dragDownAnimationTrigger;
        this.eruptAnimationTrigger = eruptAnimationTrigger;
        this.biteAnimationTrigger = biteAnimationTrigger;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        age = 0;
        hasHit = false;
        hasStartedPulling = false;
        grabbedTarget = null;
        // Must be chosen before triggerAnimation below, which dispatches on it.
        breachType = chooseBreachType(mob);

        mob.getNavigation().stop();
        mob.setAggressive(true);
        // Gravity is restored here; drag-down turns it off again only when it grabs.
        mob.setNoGravity(false);

        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        // With no live target the mob surfaces in its own column instead.
        moveToBreachSurfacePosition(mob, target);
        setBurrowing(mob, false);
        triggerAnimation(mob);
        GraboidBurrowUtils.playHuntSound(mob, breachSound, 0.5F, 1.0F);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        // Checked before age advances, so a dead mob does not move the timeline.
        if (mob.getHealth() <= 0) return ActionStatus.INTERRUPTED;

        // For example, a bite can land at the earliest on the 18th tick after start.
        age++;
        return switch (breachType) {
            case DRAG_DOWN -> tickDragDown(mob, target);
            case ERUPT -> tickErupt(mob);
            case BITE -> tickBite(mob, target);
        };
    }

    private ActionStatus tickDragDown(E mob, LivingEntity target) {
        // On interruption stop releases any grabbed target and restores gravity.
        if (target == null || !target.isAlive()) return ActionStatus.INTERRUPTED;

        // Grabs at most once per run; once set, the grab is not rechecked against range. If the
        // target never comes in range, the action still runs to DRAG_DOWN_DURATION and succeeds
        // without damage.
        if (grabbedTarget == null && isWithinHorizontalRange(mob, target, triggerRange)) {
            grabbedTarget = target;
            mob.getNavigation().stop();
            // Both lose gravity because their positions are set directly each tick, and gravity
            // would pull them off those positions.
            mob.setNoGravity(true);
            grabbedTarget.setNoGravity(true);
            grabbedTarget.hurtMarked = true;
            grabbedTargetStartY = grabbedTarget.getY();
            GraboidBurrowUtils.slowDown(mob);
        }

        // Holding only applies before the pull; after that pullTargetDown positions the target.
        if (grabbedTarget != null && grabbedTarget.isAlive() && !hasStartedPulling) {
            holdGrabbedTarget(mob, grabbedTarget);
        }

        if (age >= DRAG_PULL_START_TICK && grabbedTarget != null && grabbedTarget.isAlive()) {
            if (!hasStartedPulling) {
                hasStartedPulling = true;
                // The end height is fixed once here, so later target movement cannot change the
                // pull depth.
                double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, grabbedTarget.getX(), grabbedTarget.getZ());
                grabbedTargetEndY = surfaceY - dragDownDepth;
                setBurrowing(mob, true);
            }
            pullTargetDown(mob, grabbedTarget);
        }

        // Damage applies only if the grabbed target is still alive at the end; a target that dies
        // mid-pull just ends the hold.
        if (age >= DRAG_DOWN_DURATION) {
            if (grabbedTarget != null && grabbedTarget.isAlive()) {
                grabbedTarget.hurt(mob.damageSources().mobAttack(mob), dragDamage);
                grabbedTarget.hurtMarked = true;
            }
            // Releases before returning; stop calls this again, but by then grabbedTarget is null.
            clearGrabbedTarget(mob);
            setBurrowing(mob, true);
            return ActionStatus.SUCCESS;
        }
        return ActionStatus.RUNNING;
    }

    /**
     * Keeps a grabbed target attached to the model's mouth during the emerge window,
     * before the model actually starts lowering.
     */
    private void holdGrabbedTarget(E mob, LivingEntity target) {
        GraboidBurrowUtils.rotateToward(mob, target.position(), 20.0F);
        Vec3 mouth = getMouthPosition(mob);
        // Puts the target's feet 0.95 below the mouth, so its lower body hangs from it.
        target.setPos(mouth.x, mouth.y - TARGET_FEET_BELOW_MOUTH, mouth.z);
        // Zeroing velocity each tick keeps physics from drifting either entity away from the
        // pinned position.
        mob.setDeltaMovement(0.0D, 0.0D, 0.0D);
        target.setDeltaMovement(0.0D, 0.0D, 0.0D);
        mob.hasImpulse = true;
        target.hasImpulse = true;
        target.hurtMarked = true;
    }

    private ActionStatus tickErupt(E mob) {
        // Erupt deals no damage and needs no target, so it only waits out its duration.
        if (age >= ERUPT_DURATION) {
            setBurrowing(mob, true);
            return ActionStatus.SUCCESS;
        }
        return ActionStatus.RUNNING;
    }

    private ActionStatus tickBite(E mob, LivingEntity target) {
        if (target == null || !target.isAlive()) return ActionStatus.INTERRUPTED;

        // hasHit limits the bite to one hit. A target out of range at tick 18 is checked again
        // each tick until BITE_DURATION.
        if (!hasHit && age >= BITE_ATTACK_TICK && isWithinHorizontalRange(mob, target, triggerRange)) {
            target.hurt(mob.damageSources().mobAttack(mob), biteDamage);
            target.hurtMarked = true;
            hasHit = true;
        }

        if (age >= BITE_DURATION) {
            setBurrowing(mob, true);
            return ActionStatus.SUCCESS;
        }
        return ActionStatus.RUNNING;
    }

    /**
     * Lowers the mob from the target's start height toward the drag-down depth over the pull window,
     * keeping the grabbed target attached at its mouth.
     */
    private void pullTargetDown(E mob, LivingEntity target) {
        // pullTicks is 80 − 44 = 36; Math.max guards against dividing by zero if the constants
        // change.
        int pullTicks = Math.max(1, DRAG_DOWN_DURATION - DRAG_PULL_START_TICK);
        // Clamped so progress stays in 0..1. For example, age 44 gives 0, age 62 gives 0.5, and
        // age 80 gives 1.0.
        int currentPullTick = Math.min(pullTicks, age - DRAG_PULL_START_TICK);
        double progress = (double) currentPullTick / pullTicks;

        // This interpolates the mouth height, so the mob root is placed MOUTH_UP_OFFSET lower. For
        // example, with start 64 and end 58, progress 0.5 gives a mouth at 61, the mob at 59.85
        // and the target's feet at 60.05.
        double targetY = grabbedTargetStartY + (grabbedTargetEndY - grabbedTargetStartY) * progress;
        mob.setPos(mob.getX(), targetY - MOUTH_UP_OFFSET, mob.getZ());

        Vec3 mouth = getMouthPosition(mob);
        target.setPos(mouth.x, mouth.y - TARGET_FEET_BELOW_MOUTH, mouth.z);

        mob.setDeltaMovement(0.0D, -0.25D, 0.0D);
        target.setDeltaMovement(0.0D, -0.25D, 0.0D);
        mob.hasImpulse = true;
        target.hasImpulse = true;
        target.hurtMarked = true;
        GraboidBurrowUtils.rotateToward(mob, target.position(), 20.0F);
    }

    private static boolean isWithinHorizontalRange(Mob mob, LivingEntity target, double range) {
        double dx = mob.getX() - target.getX();
        double dz = mob.getZ() - target.getZ();
        // Compares squared distances to avoid a square root; Y is ignored.
        return dx * dx + dz * dz <= range * range;
    }

    private BreachType chooseBreachType(E mob) {
        double totalWeight = Math.max(0.0D, dragDownWeight) + Math.max(0.0D, eruptWeight) + Math.max(0.0D, biteWeight);
        // With every weight zero or negative, the roll is skipped and bite is the fallback.
        if (totalWeight <= 0.0D) return BreachType.BITE;

        // With weights 2, 1 and 1 the total is 4: a roll in [0,2) drags down, [2,3) erupts, and
        // [3,4) bites.
        double roll = mob.getRandom().nextDouble() * totalWeight;
        if (roll < dragDownWeight) return BreachType.DRAG_DOWN;
        roll -= dragDownWeight;
        if (roll < eruptWeight) return BreachType.ERUPT;
        return BreachType.BITE;
    }

    /**
     * A null trigger is skipped, so a type can run without an animation.
     */
    private void triggerAnimation(E mob) {
        switch (breachType) {
            case DRAG_DOWN -> {
                if (dragDownAnimationTrigger != null) dragDownAnimationTrigger.accept(mob);
            }
            case ERUPT -> {
                if (eruptAnimationTrigger != null) eruptAnimationTrigger.accept(mob);
            }
            case BITE -> {
                if (biteAnimationTrigger != null) biteAnimationTrigger.accept(mob);
            }
        }
    }

    private void clearGrabbedTarget(E mob) {
        // Gravity is restored on the mob even when nothing was grabbed.
        mob.setNoGravity(false);
        if (grabbedTarget != null) {
            // Dismounts the target only if it is riding this mob, leaving other vehicles alone.
            if (grabbedTarget.isPassenger() && grabbedTarget.getVehicle() == mob) grabbedTarget.stopRiding();
            grabbedTarget.setNoGravity(false);
            grabbedTarget.hurtMarked = true;
            grabbedTarget = null;
        }
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        // Runs for any stop reason, including SUCCESS and INTERRUPTED.
        if (mob.isPassenger()) mob.stopRiding();
        clearGrabbedTarget(mob);
        mob.setNoGravity(false);
        mob.setAggressive(false);
        mob.setXRot(0);
        GraboidBurrowUtils.slowDown(mob);

        // Burrowing is set again only for a living mob.
        if (mob.isAlive() && mob.getHealth() > 0.0F) {
            setBurrowing(mob, true);
        }
    }

    @Override
    public boolean isInterruptible() {
        // Once started, the attack runs until its own timeline ends it.
        return false;
    }

    @Override
    public int priority() {
        return priority;
    }

    private static void setBurrowing(Mob mob, boolean burrowing) {
        // Only a GraboidEntity has its burrowing flag changed here; other mobs are unaffected.
        if (mob instanceof GraboidEntity graboid) graboid.setBurrowing(burrowing);
    }

    private void moveToBreachSurfacePosition(E mob, LivingEntity target) {
        double x = target != null && target.isAlive() ? target.getX() : mob.getX();
        double z = target != null && target.isAlive() ? target.getZ() : mob.getZ();
        double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, x, z);

        // The root sits 2.5 below the surface, so the mouth, 1.15 above the root, starts 1.35
        // below the surface.
        mob.setPos(x, surfaceY - 2.5D, z);
        mob.setDeltaMovement(0.0D, 0.0D, 0.0D);
        mob.hasImpulse = true;
    }

    /** Approximates the model's front mouth position from the entity yaw and fixed local offsets. */
    private Vec3 getMouthPosition(E mob) {
        // Forward is (−sin, cos) of the yaw. At yaw 0 the mouth is 2.5 blocks toward +Z; at yaw 90
        // it is 2.5 toward −X.
        double yawRad = Math.toRadians(mob.getYRot());
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);
        double rightX = Math.cos(yawRad);
        double rightZ = Math.sin(yawRad);

        return new Vec3(
                mob.getX() + forwardX * MOUTH_FORWARD_OFFSET + rightX * MOUTH_SIDE_OFFSET,
                mob.getY() + MOUTH_UP_OFFSET,
                mob.getZ() + forwardZ * MOUTH_FORWARD_OFFSET + rightZ * MOUTH_SIDE_OFFSET
        );
    }
}

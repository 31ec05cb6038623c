/*
 * Keeps a burrowing mob moving underground toward points beneath a live target; it never returns
 * SUCCESS and runs until it is interrupted or the target is lost. Each tick it first dives while
 * it is too shallow. Once deep enough, it picks a new destination on a timer, on arrival, or when
 * the current point cannot be occupied or moved toward, and it plays a hunting sound on a random
 * cooldown. start and each tick set the burrowing flag for both burrower types, and stop clears
 * it.
 */
package mod.azure.aftershock.ai.actions.graboid;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;
import mod.azure.aftershock.ai.util.AiDebugUtils;
import mod.azure.aftershock.ai.util.GraboidBurrowUtils;
import mod.azure.aftershock.entity.dirtdragon.DirtDragonEntity;
import mod.azure.aftershock.entity.graboid.GraboidEntity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * The model burrows and follows the target from below the surface.
 */
public final class UndergroundStalkTargetAction<E extends Mob> implements Action<E> {
    private final double stalkSpeed;
    /**
     * Depth range below the surface at the target's column, used for both diving and stalk
     * destinations.
     */
    private final double minDepthBelowTarget;
    private final double maxDepthBelowTarget;
    private final double desiredHorizontalDistance;
    /**
     * Once the mob is within this distance of its destination, a new one is picked.
     */
    private final double repathDistance;
    private final int repathInterval;
    private final int priority;
    private final SoundEvent huntingSound;
    private final int minSoundInterval;
    private final int maxSoundInterval;

    /**
     * null forces a destination to be picked on the first deep-enough tick.
     */
    private Vec3 destination;
    private int ticksUntilRepath;
    private int soundCooldown;

    public UndergroundStalkTargetAction(
            double stalkSpeed,
            double minDepthBelowTarget,
            double maxDepthBelowTarget,
            double desiredHorizontalDistance,
            double repathDistance,
            int repathInterval,
            int priority,
            SoundEvent huntingSound,
            int minSoundInterval,
            int maxSoundInterval
    ) {
        this.stalkSpeed = stalkSpeed;
        this.minDepthBelowTarget = minDepthBelowTarget;
        this.maxDepthBelowTarget = maxDepthBelowTarget;
        this.desiredHorizontalDistance = desiredHorizontalDistance;
        this.repathDistance = repathDistance;
        this.repathInterval = repathInterval;
        this.priority = priority;
        this.huntingSound = huntingSound;
        this.minSoundInterval = minSoundInterval;
        this.maxSoundInterval = maxSoundInterval;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        destination = null;
        // Zero makes the first deep tick choose a destination at once.
        ticksUntilRepath = 0;
        soundCooldown = nextSoundCooldown(mob);
        mob.getNavigation().stop();
        mob.setAggressive(true);
        if (mob instanceof GraboidEntity graboidEntity) {
            graboidEntity.setBurrowing(true);
            // The Graboid also gets its server-side burrow animation when stalking begins.
            graboidEntity.animationDispatcher.serverBurrow();
        }
        if (mob instanceof DirtDragonEntity dirtDragonEntity) dirtDragonEntity.setBurrowing(true);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        // A lost or dead target is the only way, besides the mob's death, that tick ends the
        // action.
        if (target == null || !target.isAlive()) return ActionStatus.INTERRUPTED;

        if (mob.getHealth() <= 0) return ActionStatus.INTERRUPTED;

        // Keep the burrowing flag set for both burrower types while stalking.
        if (mob instanceof GraboidEntity graboid) graboid.setBurrowing(true);
        if (mob instanceof DirtDragonEntity dirtDragonEntity) dirtDragonEntity.setBurrowing(true);

        // While too shallow, a fresh dive point is chosen every tick at speed 0.30 or more. The
        // repath timer and sound cooldown pause until then.
        if (!GraboidBurrowUtils.isDeepEnoughToBurrow(mob, minDepthBelowTarget)) {
            destination = GraboidBurrowUtils.pickDiveDestination(mob, minDepthBelowTarget, maxDepthBelowTarget);
            GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, destination, Math.max(stalkSpeed, 0.30D));
            AiDebugUtils.sendParticlePath(mob, mob.position(), destination);
            return ActionStatus.RUNNING;
        }

        ticksUntilRepath--;
        // Picks a new destination when none is set, when the interval has elapsed, or when the mob
        // is within repathDistance.
        if (destination == null || ticksUntilRepath <= 0 || mob.position().distanceToSqr(destination) < repathDistance * repathDistance) {
            destination = pickStalkDestination(mob, target);
            ticksUntilRepath = repathInterval;
        }

        // The cooldown counts down only on deep ticks; a null sound leaves it counting below zero.
        if (--soundCooldown <= 0 && huntingSound != null) {
            GraboidBurrowUtils.playHuntSound(mob, huntingSound, 1.0F, 1.0F);
            soundCooldown = nextSoundCooldown(mob);
        }

        // The point is checked again because terrain can change after it was chosen.
        if (!GraboidBurrowUtils.canOccupyBurrowPosition(mob, destination)) {
            destination = pickStalkDestination(mob, target);
        }
        // When the move fails, the mob turns up to 14 degrees toward the target and takes a new
        // point on the next tick.
        if (!GraboidBurrowUtils.moveTowardBurrowableOnly(mob, destination, stalkSpeed)) {
            GraboidBurrowUtils.rotateToward(mob, target.position(), 14.0F);
            destination = pickStalkDestination(mob, target);
        }

        AiDebugUtils.sendParticlePath(mob, mob.position(), destination);
        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        GraboidBurrowUtils.slowDown(mob);
        mob.setAggressive(false);
        mob.setXRot(0);
        if (mob instanceof DirtDragonEntity dirtDragon) {
            dirtDragon.setBurrowing(false);
        }
        if (mob instanceof GraboidEntity graboidEntity) graboidEntity.setBurrowing(false);
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }

    @Override
    public int priority() {
        return priority;
    }

    private Vec3 pickStalkDestination(E mob, LivingEntity target) {
        double targetSurfaceY = GraboidBurrowUtils.getSurfaceY(mob, target.getX(), target.getZ());
        // Depth falls in [min, max); for example, 3 and 6 give 3 to 6 below the surface. If max is
        // not above min, the spread is 0.1.
        double depth = minDepthBelowTarget + mob.getRandom().nextDouble() * Math.max(0.1D, maxDepthBelowTarget - minDepthBelowTarget);
        Vec3 underTarget = new Vec3(target.getX(), targetSurfaceY - depth, target.getZ());
        if (GraboidBurrowUtils.canOccupyBurrowPosition(mob, underTarget)) return underTarget;
        // Falls back to the target's column at the mob's current height when the point beneath is
        // not free.
        return new Vec3(target.getX(), mob.getY(), target.getZ());
    }

    private int nextSoundCooldown(E mob) {
        // nextInt(max − min) gives min to max−1; for example, 40 and 100 give 40 to 99. Equal or
        // reversed bounds give min.
        return minSoundInterval + mob.getRandom().nextInt(Math.max(1, maxSoundInterval - minSoundInterval));
    }
}

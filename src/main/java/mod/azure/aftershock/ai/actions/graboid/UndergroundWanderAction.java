/*
 * Moves a burrowing mob between random underground points while there is no live target. It
 * returns SUCCESS when it reaches its destination or a random duration runs out, and INTERRUPTED
 * as soon as a live target appears. As in stalking, it dives first while too shallow, then moves
 * toward destinations chosen within a horizontal radius, optionally around a home set through
 * setHome. start and each tick keep the burrowing flag set, and stop clears it.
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

public final class UndergroundWanderAction<E extends Mob> implements Action<E> {
    /**
     * Attempt budget passed to pickUndergroundDestination for each destination pick.
     */
    private static final int DESTINATION_ATTEMPTS = 12;

    private final double burrowSpeed;
    private final double horizRadius;
    private final double minDepthBelowSurface;
    private final double maxDepthBelowSurface;
    private final int minDuration;
    private final int maxDuration;
    private final int priority;
    private final SoundEvent idleBurrowSound;
    private final int minSoundInterval;
    private final int maxSoundInterval;

    /**
     * home stays null until setHome is called; homeRadius defaults to 20 blocks.
     */
    private Vec3 home;
    private double homeRadius = 20.0D;
    private Vec3 destination;
    private int age;
    private int duration;
    private int soundCooldown;

    public UndergroundWanderAction(
            double burrowSpeed,
            double horizRadius,
            double minDepthBelowSurface,
            double maxDepthBelowSurface,
            int minDuration,
            int maxDuration,
            int priority,
            SoundEvent idleBurrowSound,
            int minSoundInterval,
            int maxSoundInterval
    ) {
        this.burrowSpeed = burrowSpeed;
        this.horizRadius = horizRadius;
        this.minDepthBelowSurface = minDepthBelowSurface;
        this.maxDepthBelowSurface = maxDepthBelowSurface;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.priority = priority;
        this.idleBurrowSound = idleBurrowSound;
        this.minSoundInterval = minSoundInterval;
        this.maxSoundInterval = maxSoundInterval;
    }

    /**
     * Takes effect at the next destination pick, not on the current destination.
     */
    public void setHome(Vec3 home, double homeRadius) {
        this.home = home;
        this.homeRadius = homeRadius;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        age = 0;
        // Duration falls in min to max−1 ticks; for example, 100 and 200 give 100 to 199.
        duration = minDuration + mob.getRandom().nextInt(Math.max(1, maxDuration - minDuration));
        destination = pickDestination(mob);
        soundCooldown = nextSoundCooldown(mob);
        mob.getNavigation().stop();
        mob.setAggressive(false);
        if (mob instanceof GraboidEntity graboid) graboid.setBurrowing(true);
        if (mob instanceof DirtDragonEntity dirtDragonEntity) dirtDragonEntity.setBurrowing(true);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        if (mob.getHealth() <= 0) return ActionStatus.INTERRUPTED;
        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        // Any live target ends wandering at once.
        if (target != null && target.isAlive()) return ActionStatus.INTERRUPTED;

        if (mob instanceof GraboidEntity graboid) graboid.setBurrowing(true);
        if (mob instanceof DirtDragonEntity dirtDragonEntity) dirtDragonEntity.setBurrowing(true);

        // Diving ticks do not advance age, so the duration counts only time spent deep enough.
        if (!GraboidBurrowUtils.isDeepEnoughToBurrow(mob, minDepthBelowSurface)) {
            Vec3 dive = GraboidBurrowUtils.pickDiveDestination(mob, minDepthBelowSurface, maxDepthBelowSurface);
            GraboidBurrowUtils.moveTowardIgnoringBurrowCheck(mob, dive, Math.max(burrowSpeed, 0.25D));
            AiDebugUtils.sendParticlePath(mob, mob.position(), dive);
            return ActionStatus.RUNNING;
        }

        age++;
        if (destination == null) destination = pickDestination(mob);
        if (--soundCooldown <= 0 && idleBurrowSound != null) {
            GraboidBurrowUtils.playHuntSound(mob, idleBurrowSound, 0.7F, 0.8F + mob.getRandom().nextFloat() * 0.3F);
            soundCooldown = nextSoundCooldown(mob);
        }

        // A squared distance under 1.5 means within about 1.22 blocks of the destination.
        if (mob.position().distanceToSqr(destination) < 1.5D || age >= duration) {
            GraboidBurrowUtils.slowDown(mob);
            return ActionStatus.SUCCESS;
        }

        // The point is checked again because terrain can change after it was chosen.
        if (!GraboidBurrowUtils.canOccupyBurrowPosition(mob, destination)) {
            destination = pickDestination(mob);
        }
        if (!GraboidBurrowUtils.moveTowardBurrowableOnly(mob, destination, burrowSpeed)) {
            destination = pickDestination(mob);
            // The mob turns up to 10 degrees per tick toward the new point rather than the failed
            // one.
            GraboidBurrowUtils.rotateToward(mob, destination, 10.0F);
        }
        AiDebugUtils.sendParticlePath(mob, mob.position(), destination);
        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        GraboidBurrowUtils.slowDown(mob);
        mob.setXRot(0);
        if (mob instanceof DirtDragonEntity dirtDragon) {
            dirtDragon.setBurrowing(false);
        }
        if (mob instanceof GraboidEntity graboidEntity) {
            graboidEntity.setBurrowing(false);
            // The Graboid also gets its server-side burrow animation dispatched when wandering
            // ends.
            graboidEntity.animationDispatcher.serverBurrow();
        }
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }

    @Override
    public int priority() {
        return priority;
    }

    private Vec3 pickDestination(E mob) {
        return GraboidBurrowUtils.pickUndergroundDestination(mob, home, homeRadius, horizRadius,
                minDepthBelowSurface, maxDepthBelowSurface, DESTINATION_ATTEMPTS);
    }

    private int nextSoundCooldown(E mob) {
        return minSoundInterval + mob.getRandom().nextInt(Math.max(1, maxSoundInterval - minSoundInterval));
    }
}

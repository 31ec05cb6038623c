/*
 * Runs a two-phase take-off: a grounded wind-up in which the mob is held still, then a
 * gravity-free launch that carries it forward and up while it leaves a flame trail. The blackboard
 * flags BLASTER_TAKING_OFF and BLASTER_IN_FLIGHT are the state it shares with other actions. start
 * raises the first flag, the launch tick raises the second, and stop clears take-off but keeps
 * flight only on SUCCESS. The action cannot be interrupted and sets its cooldown only when it runs
 * to totalTicks.
 */
package mod.azure.aftershock.ai.actions.blaster;

import java.util.function.Consumer;

import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.ActionStatus;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class TakeOffAction<E extends Mob> implements Action<E> {

    /**
     * Checked only after the launch phase begins, because the wind-up branch returns before the
     * completion check.
     */
    private final int totalTicks;
    private final int flightStartTick;
    private final double liftPower;
    private final double forwardPower;
    private final int cooldownTicks;
    private final String cooldownKey;
    private final int priority;
    private final Consumer<E> animationTrigger;

    private int age;
    private boolean flightStarted;

    public TakeOffAction(
            int totalTicks,
            int flightStartTick,
            double liftPower,
            double forwardPower,
            String cooldownKey,
            int cooldownTicks,
            int priority,
            Consumer<E> animationTrigger
    ) {
        this.totalTicks = totalTicks;
        this.flightStartTick = flightStartTick;
        this.liftPower = liftPower;
        this.forwardPower = forwardPower;
        this.cooldownKey = cooldownKey;
        this.cooldownTicks = cooldownTicks;
        this.priority = priority;
        this.animationTrigger = animationTrigger;
    }

    @Override
    public void start(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        // A take-off already flagged on the blackboard is left as is: age and flightStarted are
        // not reset and the animation is not retriggered.
        Boolean alreadyTakingOff = blackboard.get(AiKeys.BLASTER_TAKING_OFF, Boolean.class);

        if (Boolean.TRUE.equals(alreadyTakingOff)) {
            return;
        }

        this.age = 0;
        this.flightStarted = false;

        blackboard.set(AiKeys.BLASTER_TAKING_OFF, true);
        blackboard.set(AiKeys.BLASTER_IN_FLIGHT, false);

        mob.setNoGravity(false);
        mob.getNavigation().stop();
        mob.setAggressive(true);

        mob.setDeltaMovement(Vec3.ZERO);
        mob.hasImpulse = true;

        this.animationTrigger.accept(mob);
    }

    @Override
    public ActionStatus tick(E mob, Blackboard blackboard, Cooldowns cooldowns) {
        this.age++;

        // A dying mob ends the action as INTERRUPTED, so stop drops the in-flight flag and
        // restores gravity.
        if (mob.getHealth() <= 0.0F) {
            mob.setAggressive(false);
            return ActionStatus.INTERRUPTED;
        }

        LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);

        if (target != null && target.isAlive()) {
            faceTarget(mob, target);
        }

        // Wind-up: motion is zeroed every tick until flightStartTick. With flightStartTick 20,
        // ticks 1 to 19 land here.
        if (this.age < this.flightStartTick) {
            mob.setNoGravity(false);
            mob.setDeltaMovement(0.0D, 0.0D, 0.0D);
            mob.hasImpulse = true;
            return ActionStatus.RUNNING;
        }

        // The launch is a single impulse; flightStarted sends every later tick to the decay
        // branch.
        if (!this.flightStarted) {
            this.flightStarted = true;
            blackboard.set(AiKeys.BLASTER_IN_FLIGHT, true);

            mob.setNoGravity(true);

            Vec3 forward = getForwardVector(mob);

            mob.setDeltaMovement(
                    forward.x * this.forwardPower,
                    this.liftPower,
                    forward.z * this.forwardPower
            );
            mob.hasImpulse = true;
        } else {
            // Each later tick keeps 96% of the horizontal speed and 92% of the vertical speed, but
            // vertical speed never drops below 0.08, so the mob keeps rising: a lift of 0.5
            // becomes 0.46, then about 0.423, and settles at 0.08.
            Vec3 current = mob.getDeltaMovement();

            mob.setDeltaMovement(
                    current.x * 0.96D,
                    Math.max(current.y * 0.92D, 0.08D),
                    current.z * 0.96D
            );
            mob.hasImpulse = true;
        }

        spawnFireTrail(mob);

        if (this.age >= this.totalTicks) {
            cooldowns.set(this.cooldownKey, this.cooldownTicks);
            return ActionStatus.SUCCESS;
        }

        return ActionStatus.RUNNING;
    }

    @Override
    public void stop(E mob, Blackboard blackboard, ActionStatus reason) {
        blackboard.set(AiKeys.BLASTER_TAKING_OFF, false);

        // On SUCCESS the mob stays airborne with gravity off for whatever runs next; any other
        // ending returns it to normal gravity.
        if (reason == ActionStatus.SUCCESS) {
            blackboard.set(AiKeys.BLASTER_IN_FLIGHT, true);
            mob.setNoGravity(true);
        } else {
            blackboard.set(AiKeys.BLASTER_IN_FLIGHT, false);
            mob.setNoGravity(false);
        }

        mob.setXRot(0.0F);
    }

    @Override
    public boolean isInterruptible() {
        return false;
    }

    @Override
    public int priority() {
        return priority;
    }

    private void spawnFireTrail(E mob) {
        if (!(mob.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 forward = getForwardVector(mob);

        // The trail point sits at 45% of the mob's height and 1.2 body widths behind it along its
        // flat facing.
        Vec3 trailPos = mob.position()
                .add(0.0D, mob.getBbHeight() * 0.45D, 0.0D)
                .subtract(forward.scale(mob.getBbWidth() * 1.2D));

        serverLevel.sendParticles(
                ParticleTypes.FLAME,
                trailPos.x,
                trailPos.y,
                trailPos.z,
                8,
                0.18D,
                0.18D,
                0.18D,
                0.015D
        );

        serverLevel.sendParticles(
                ParticleTypes.SMOKE,
                trailPos.x,
                trailPos.y,
                trailPos.z,
                2,
                0.12D,
                0.12D,
                0.12D,
                0.005D
        );
    }

    private Vec3 getForwardVector(E mob) {
        // Uses the (-sin yaw, 0, cos yaw) facing, so yaw 0 gives (0, 0, 1) and yaw 90 gives (-1,
        // 0, 0); pitch is ignored.
        float yawRad = mob.getYRot() * ((float) Math.PI / 180.0F);

        return new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad)).normalize();
    }

    private void faceTarget(E mob, LivingEntity target) {
        double dx = target.getX() - mob.getX();
        double dy = target.getEyeY() - mob.getEyeY();
        double dz = target.getZ() - mob.getZ();
        double horiz = Math.sqrt(dx * dx + dz * dz);

        // atan2 measures from +X while yaw 0 faces +Z, hence the 90-degree shift: a target
        // straight along +Z gives 90 - 90 = yaw 0. Pitch is negated so a higher target gives an
        // upward, negative pitch, and only 35% of that pitch is applied.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, horiz) * (180.0D / Math.PI));

        mob.setYRot(yaw);
        mob.yBodyRot = yaw;
        mob.yHeadRot = yaw;
        mob.setXRot(pitch * 0.35F);
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
    }
}

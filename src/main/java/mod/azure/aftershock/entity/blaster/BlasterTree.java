/*
 * Builds the blaster's behaviour tree: a node that, whenever the brain runtime evaluates it, picks
 * one action and returns it with that action's own priority. Every action object is created once
 * per create call, so a blaster reuses the same instances for its whole life, and several report
 * animations through callbacks into its BlasterAnimationDispatcher. Selection is a fixed priority
 * chain over blackboard state (target, destination, take-off and in-flight flags), the cooldown
 * table and whether the mob is on the ground. Choosing also changes state as a side effect: it
 * sets the mob's gravity, and the landing roll clears the in-flight flag and restarts cooldowns.
 */
package mod.azure.aftershock.entity.blaster;

import mod.azure.aftershock.ai.actions.BreakHeatBlockAction;
import mod.azure.aftershock.ai.actions.IdleAction;
import mod.azure.aftershock.ai.actions.MoveToDestinationAction;
import mod.azure.aftershock.ai.actions.MoveToTargetAction;
import mod.azure.aftershock.ai.actions.TimedAttackAction;
import mod.azure.aftershock.ai.actions.blaster.AerialRepositionAction;
import mod.azure.aftershock.ai.actions.blaster.AerialSwoopAction;
import mod.azure.aftershock.ai.actions.blaster.AerialWanderAction;
import mod.azure.aftershock.ai.actions.blaster.EatCookedFoodAction;
import mod.azure.aftershock.ai.actions.blaster.FlyToTargetAction;
import mod.azure.aftershock.ai.actions.blaster.LayBlasterEggAction;
import mod.azure.aftershock.ai.actions.blaster.TakeOffAction;
import mod.azure.aftershock.ai.core.Action;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.BehaviorNode;
import mod.azure.aftershock.ai.core.BehaviorResult;
import mod.azure.aftershock.ai.core.Blackboard;
import mod.azure.aftershock.ai.core.Cooldowns;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public class BlasterTree {
    /**
     * The numeric arguments go to each action's constructor unchanged; their meaning is set by
     * those classes.
     */
    public static BehaviorNode<BlasterEntity> create() {
        final IdleAction<BlasterEntity> idle = new IdleAction<>(30, 80, 5);
        final EatCookedFoodAction eatCookedFood = new EatCookedFoodAction(10.0, 1.5, 0.15, 95, 86, mob -> mob.animationDispatcher.serverEating());
        final BreakHeatBlockAction<BlasterEntity> breakHeatBlock = new BreakHeatBlockAction<>(12.0, 1.75, 0.15, 85, 18, 8, 15, mob -> mob.animationDispatcher.serverBite());
        final LayBlasterEggAction layEgg = new LayBlasterEggAction(100, mob -> mob.animationDispatcher.serverLayEgg(), mob -> mob.animationDispatcher.serverStandUp());
        // Take-off uses TAKEOFF_COOLDOWN, the same key that selectNextAction checks before
        // choosing it from the ground.
        final TakeOffAction<BlasterEntity> takeOff = new TakeOffAction<>(60, 36, 0.72, 0.55, AiKeys.TAKEOFF_COOLDOWN, 100, 100, mob -> mob.animationDispatcher.serverTakeOff());
        final MoveToTargetAction<BlasterEntity> moveToTarget = new MoveToTargetAction<>(0.1, 0.28, 40);
        final MoveToDestinationAction<BlasterEntity> moveToDestination = new MoveToDestinationAction<>(1.5, 0.25, 30, 5.0, 1.0, 0.55, 0.45);
        final TimedAttackAction<BlasterEntity> meleeAttack = new TimedAttackAction<>(AiKeys.MELEE_COOLDOWN, 30, 18, 8, 80, mob -> mob.animationDispatcher.serverBite());
        final FlyToTargetAction<BlasterEntity> flyToTarget = new FlyToTargetAction<>(8.0, 0.38, 7.0, 50);
        final AerialRepositionAction<BlasterEntity> aerialReposition = new AerialRepositionAction<>(0.32, 7.0, 0.35, 45);
        final AerialSwoopAction<BlasterEntity> aerialSwoop = new AerialSwoopAction<>(45, 24, 0.75, 0.45, 80, 90, mob -> mob.animationDispatcher.serverGliding(), (mob, target) -> false);
        final AerialWanderAction<BlasterEntity> aerialWander = new AerialWanderAction<>(0.25, 18.0, 5.0, 10.0, 40, 100, 10);
        // The returned node holds no state of its own; everything it reads lives in the mob, the
        // blackboard and the cooldown table.
        return (mob, blackboard, cooldowns) -> {
            final Action<BlasterEntity> next = selectNextAction(mob, blackboard, cooldowns, idle, takeOff, moveToTarget, moveToDestination, meleeAttack, flyToTarget, aerialReposition, aerialSwoop, aerialWander, eatCookedFood, breakHeatBlock, layEgg);
            if (next == null) {
                return BehaviorResult.none();
            }
            return BehaviorResult.run(next, next.priority());
        };
    }

    /**
     * Checks run strictly in order and the first match wins, so reordering them changes which
     * behaviour overrides which.
     */
    private static Action<BlasterEntity> selectNextAction(BlasterEntity mob, Blackboard blackboard, Cooldowns cooldowns, Action<BlasterEntity> idle, Action<BlasterEntity> takeOff, Action<BlasterEntity> moveToTarget, Action<BlasterEntity> moveToDestination, Action<BlasterEntity> meleeAttack, Action<BlasterEntity> flyToTarget, Action<BlasterEntity> aerialReposition, Action<BlasterEntity> aerialSwoop, Action<BlasterEntity> aerialWander, EatCookedFoodAction eatCookedFood, BreakHeatBlockAction<BlasterEntity> breakHeatBlock, Action<BlasterEntity> layEgg) {
        final LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
        final BlockPos destination = blackboard.get(AiKeys.DESTINATION, BlockPos.class);
        // A dead target is treated as no target, so the mob goes back to wandering instead of
        // chasing a corpse.
        final boolean hasTarget = target != null && target.isAlive();
        final Boolean takingOff = blackboard.get(AiKeys.BLASTER_TAKING_OFF, Boolean.class);
        final Boolean inFlight = blackboard.get(AiKeys.BLASTER_IN_FLIGHT, Boolean.class);
        // An ongoing take-off outranks everything, so it is never cut short by food, eggs or a
        // nearby target.
        if (Boolean.TRUE.equals(takingOff)) {
            return takeOff;
        }
        if (mob.isReadyToLayEgg()) {
            return layEgg;
        }
        // Feeding and heat-block breaking are tried only on the ground, and only when their own
        // canStart says so.
        if (mob.onGround() && eatCookedFood.canStart(mob)) {
            return eatCookedFood;
        }
        if (mob.onGround() && breakHeatBlock.canStart(mob)) {
            return breakHeatBlock;
        }
        if (mob.onGround()) {
            mob.setNoGravity(false);
            if (hasTarget) {
                final double distanceSqr = mob.distanceToSqr(target);
                // 1.44 is 1.2 squared: a bite needs the target within 1.2 blocks and the melee
                // cooldown ready.
                if (distanceSqr <= 1.44 && cooldowns.ready(AiKeys.MELEE_COOLDOWN)) {
                    return meleeAttack;
                }
                // 144 is 12 squared. Example: a target 10 blocks away gives 100, which is neither
                // bite range nor take-off range, so the mob chases on foot.
                if (cooldowns.ready(AiKeys.TAKEOFF_COOLDOWN) && distanceSqr > 144.0) {
                    return takeOff;
                }
                return moveToTarget;
            }
            // With no target, a ready take-off cooldown and a 1 in 200 roll on each selection
            // sends it aloft.
            if (cooldowns.ready(AiKeys.TAKEOFF_COOLDOWN) && mob.getRandom().nextInt(200) == 0) {
                return takeOff;
            }
            if (destination != null) {
                return moveToDestination;
            }
            return idle;
        }
        // Off the ground without the flight flag (jumping or falling), gravity stays on and it
        // chases or idles like a walker.
        if (!Boolean.TRUE.equals(inFlight)) {
            mob.setNoGravity(false);
            if (hasTarget) {
                return moveToTarget;
            }
            return idle;
        }
        mob.setNoGravity(true);
        if (hasTarget) {
            final double distanceSqr = mob.distanceToSqr(target);
            // A swoop needs the cooldown ready, the target within 20 blocks (400 = 20 squared) and
            // the mob more than 3 blocks above it.
            if (cooldowns.ready(AiKeys.SWOOP_COOLDOWN) && distanceSqr <= 400.0 && mob.getY() > target.getY() + 3.0) {
                return aerialSwoop;
            }
            // Beyond 10 blocks (100 = 10 squared) it closes in; within 10 it repositions around
            // the target.
            if (distanceSqr > 100.0) {
                return flyToTarget;
            }
            return aerialReposition;
        }
        // Landing happens only with no target, at a 1 in 300 chance once the land cooldown is
        // ready; both cooldowns restart at 200 so it cannot take off or land again straight away.
        if (cooldowns.ready(AiKeys.LAND_COOLDOWN) && mob.getRandom().nextInt(300) == 0) {
            blackboard.set(AiKeys.BLASTER_IN_FLIGHT, false);
            mob.setNoGravity(false);
            cooldowns.set(AiKeys.LAND_COOLDOWN, 200);
            cooldowns.set(AiKeys.TAKEOFF_COOLDOWN, 200);
            return idle;
        }
        return aerialWander;
    }
}

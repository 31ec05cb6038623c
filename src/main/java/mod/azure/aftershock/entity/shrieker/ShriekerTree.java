/*
 * Builds the Shrieker's decision function, a lambda that picks one action by fixed priority each
 * time it is evaluated and returns it with a priority number. The order is stasis, then egg-laying
 * once ten cooked foods are eaten, then biting or chasing a living target, then eating, then
 * breaking a heat block, then wandering to a blackboard destination, and idling last.
 */
package mod.azure.aftershock.entity.shrieker;

import mod.azure.aftershock.ai.actions.BreakHeatBlockAction;
import mod.azure.aftershock.ai.actions.IdleAction;
import mod.azure.aftershock.ai.actions.MoveToDestinationAction;
import mod.azure.aftershock.ai.actions.MoveToTargetAction;
import mod.azure.aftershock.ai.actions.TimedAttackAction;
import mod.azure.aftershock.ai.actions.shrieker.EatCookedFoodShriekerAction;
import mod.azure.aftershock.ai.actions.shrieker.PukeBirthAction;
import mod.azure.aftershock.ai.actions.shrieker.StatisAction;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.BehaviorNode;
import mod.azure.aftershock.ai.core.BehaviorResult;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public class ShriekerTree {

	public static BehaviorNode<ShriekerEntity> create() {
		// Actions are created once per create() call and reused on every evaluation, so any state
		// they keep lasts across ticks for the mob that owns the tree.
		final StatisAction statisAction = new StatisAction(47000f);
		final PukeBirthAction pukeAction = new PukeBirthAction(37, 2, mob -> mob.animationDispatcher.serverPuke());
		final TimedAttackAction<ShriekerEntity> attackAction = new TimedAttackAction<>(AiKeys.BITE_COOLDOWN, 20, 20, 5, 3, mob -> mob.animationDispatcher.serverBite());
		final MoveToTargetAction<ShriekerEntity> moveToTarget = new MoveToTargetAction<>(1.0D, 0.39D, 4);
		final EatCookedFoodShriekerAction eatAction = new EatCookedFoodShriekerAction(16.0D, 2.0D, 0.28D, 5, 28, mob -> mob.animationDispatcher.serverEating());
		final BreakHeatBlockAction<ShriekerEntity> breakHeatBlockAction = new BreakHeatBlockAction<>(12.0D, 2.0D, 0.28D, 5, 20, 5, 15, mob -> mob.animationDispatcher.serverBite());
		final MoveToDestinationAction<ShriekerEntity> wanderAction = new MoveToDestinationAction<>(1.5D, 0.25D, 6, 5.0D, 1.0D, 0.55D, 0.45D);
		final IdleAction<ShriekerEntity> idleAction = new IdleAction<>(40, 100, 6);
		return (mob, blackboard, cooldowns) -> {
			final BlockPos destination = blackboard.get(AiKeys.DESTINATION, BlockPos.class);
			if (statisAction.shouldActivate(mob))
				return BehaviorResult.run(statisAction, 1);
			if (mob.isReadyToLayEgg())
				return BehaviorResult.run(pukeAction, 2);
			final LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
			if (target != null && target.isAlive()) {
				final double distSqr = mob.distanceToSqr(target);
				// 6.25 is 2.5 squared, so a bite needs the target within 2.5 blocks. If the target
				// is in range but BITE_COOLDOWN is active, the mob keeps chasing.
				if (distSqr <= 6.25D && !cooldowns.isOnCooldown(AiKeys.BITE_COOLDOWN))
					return BehaviorResult.run(attackAction, 3);
				return BehaviorResult.run(moveToTarget, 4);
			}
			// Eating is checked before heat blocks, and both report priority 5. Wander and idle
			// share priority 6.
			if (eatAction.canStart(mob)) {
				return BehaviorResult.run(eatAction, 5);
			} else if (breakHeatBlockAction.canStart(mob)) {
				return BehaviorResult.run(breakHeatBlockAction, 5);
			} else if (destination != null)
				return BehaviorResult.run(wanderAction, 6);
			return BehaviorResult.run(idleAction, 6);
		};
	}
}

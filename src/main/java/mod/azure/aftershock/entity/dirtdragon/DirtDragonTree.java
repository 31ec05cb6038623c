/*
 * Builds the mob's behavior tree. The tackle, stalk and wander actions are constructed once per
 * call and captured by a selector lambda. On each evaluation the selector reads the target from
 * the blackboard and the tackle cooldown, then returns one action with a number. A target that is
 * missing or dead counts as none.
 */
package mod.azure.aftershock.entity.dirtdragon;

import mod.azure.aftershock.ai.actions.dirtdragon.TackleBreachAction;
import mod.azure.aftershock.ai.actions.graboid.UndergroundStalkTargetAction;
import mod.azure.aftershock.ai.actions.graboid.UndergroundWanderAction;
import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.BehaviorNode;
import mod.azure.aftershock.ai.core.BehaviorResult;

import net.minecraft.world.entity.LivingEntity;

public class DirtDragonTree {

    public static BehaviorNode<DirtDragonEntity> create() {
        // The final callback plays the dragging animation through the mob's dispatcher. The key
        // AiKeys.TACKLE_COOLDOWN passed here is the same one the selector checks below.
        TackleBreachAction<DirtDragonEntity> tackle = new TackleBreachAction<>(0.45, 0.05, 0.20,
                1.25, 6.0f, 100, AiKeys.TACKLE_COOLDOWN, 80, 0.15,
                35, 3.0, 8.0f, mob -> mob.animationDispatcher.serverDragging());

        UndergroundStalkTargetAction<DirtDragonEntity> stalk = new UndergroundStalkTargetAction<>(
                0.22, 5.0, 5.0, 1.0, 1.5, 10, 60,
                null, 30, 80);

        UndergroundWanderAction<DirtDragonEntity> wander = new UndergroundWanderAction<>(
                0.15, 18.0, 5.0, 6.0, 80, 180, 10,
                null, 90, 180);

        // Priority: a live target with the tackle cooldown ready gets tackle (80). A live target
        // while the cooldown is pending gets stalk (60). Anything else gets wander (10).
        return (mob, blackboard, cooldowns) -> {
            LivingEntity target = blackboard.get(AiKeys.TARGET, LivingEntity.class);
            boolean hasTarget = target != null && target.isAlive();
            if (hasTarget && cooldowns.ready(AiKeys.TACKLE_COOLDOWN)) {
                return BehaviorResult.run(tackle, 80);
            }
            if (hasTarget) {
                return BehaviorResult.run(stalk, 60);
            }
            return BehaviorResult.run(wander, 10);
        };
    }
}

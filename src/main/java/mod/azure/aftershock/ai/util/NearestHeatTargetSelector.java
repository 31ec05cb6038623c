/*
 * Chooses a target by heat: the current blackboard target is kept while it passes validTarget,
 * otherwise the nearest heat-tagged entity in the range box is returned, or null if there is none.
 */
package mod.azure.aftershock.ai.util;

import java.util.Comparator;

import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class NearestHeatTargetSelector<E extends Mob> implements TargetSelector<E> {

    private final double range;

    public NearestHeatTargetSelector(double range) {
        this.range = range;
    }

    @Override
    public LivingEntity findTarget(E mob, Blackboard blackboard) {
        LivingEntity current = blackboard.get(AiKeys.TARGET, LivingEntity.class);

        // The kept target need not be heat-tagged but must be in line of sight; new heat picks
        // need no sight.
        if (TargetingUtils.validTarget(mob).test(current)) {
            return current;
        }

        return mob.level().getEntitiesOfClass(
                LivingEntity.class,
                mob.getBoundingBox().inflate(this.range),
                entity -> TargetingUtils.validHeatTarget(mob).test(entity)
        ).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);
    }
}

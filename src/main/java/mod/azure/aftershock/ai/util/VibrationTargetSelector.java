/*
 * Picks a target by vibration: an entity counts only if it passes the sound checks, is within
 * range and has moved horizontally since it was last tested. The map of last positions is shared
 * state rewritten by every test. It is pruned only when the current target is dropped and a scan
 * runs.
 */
package mod.azure.aftershock.ai.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mod.azure.aftershock.ai.core.AiKeys;
import mod.azure.aftershock.ai.core.Blackboard;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class VibrationTargetSelector<E extends Mob> implements TargetSelector<E> {

    private final double range;
    /**
     * Keyed by UUID; written whenever an entity reaches the movement test.
     */
    private final Map<UUID, Vec3> lastPositions = new HashMap<>();

    public VibrationTargetSelector(double range) {
        this.range = range;
    }

    @Override
    public LivingEntity findTarget(E mob, Blackboard blackboard) {
        LivingEntity current = blackboard.get(AiKeys.TARGET, LivingEntity.class);

        if (this.isValidMovingTarget(mob, current)) {
            return current;
        }

        LivingEntity closest = mob.level().getEntitiesOfClass(
                LivingEntity.class,
                mob.getBoundingBox().inflate(this.range),
                entity -> this.isValidMovingTarget(mob, entity)
        ).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);

        this.cleanupOldPositions(mob);

        return closest;
    }

    private boolean isValidMovingTarget(E mob, LivingEntity entity) {
        // && short-circuits, so positions are recorded only for entities passing the sound and
        // range checks.
        return TargetingUtils.validSoundTarget(mob).test(entity)
                && mob.distanceToSqr(entity) <= this.range * this.range
                && this.isMovingByTrackedPosition(entity);
    }

    private boolean isMovingByTrackedPosition(LivingEntity entity) {
        // Sneaking entities should not be tracked as moving vibrations.
        if (entity.isSteppingCarefully()) {
            return false;
        }

        UUID id = entity.getUUID();

        Vec3 currentPos = entity.position();
        // put stores the new position and returns the old; a first sighting counts as still. While
        // sneaking nothing is stored, so movement made then counts once sneaking stops.
        Vec3 previousPos = this.lastPositions.put(id, currentPos);

        if (previousPos == null) {
            return false;
        }

        double dx = currentPos.x - previousPos.x;
        double dz = currentPos.z - previousPos.z;

        // Horizontal only; 0.0004 is a step of 0.02 blocks.
        double movementSqr = dx * dx + dz * dz;

        // Ignore tiny position jitter.
        return movementSqr >= 0.0004D;
    }

    private void cleanupOldPositions(E mob) {
        // An entry is removed once its entity is gone from this level or beyond twice the range.
        this.lastPositions.entrySet().removeIf(entry -> {
            // On a client level every entry is dropped; range squared times 4 is twice the range,
            // squared.
            Entity entity = mob.level() instanceof ServerLevel serverLevel ? serverLevel.getEntity(entry.getKey()) : null;

            if (entity != null) {
                return mob.distanceToSqr(entity) > this.range * this.range * 4.0D;
            }

            return true;
        });
    }
}

package mod.azure.aftershock.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * A creature that grows each tick and, at its maximum growth, grows up into another.
 */
public interface Growable {
    float getGrowth();

    void setGrowth(float growth);

    float getMaxGrowth();

    /**
     * Replaces the entity with what it grows into.
     */
    void growUp(Entity entity);

    /**
     * The new creature, not yet placed in the world, or null.
     */
    LivingEntity growInto();

    /**
     * The check uses >=, so overshooting the maximum still grows up. growUp runs on every call
     * made at or above the maximum.
     */
    default void grow(Entity entity, float amount) {
        this.setGrowth(this.getGrowth() + amount);
        if (this.getGrowth() >= this.getMaxGrowth()) {
            this.growUp(entity);
        }
    }
}

/*
 * Abstract pathfinding-mob base that adds the Growable contract and does nothing itself beyond
 * passing its constructor arguments to PathfinderMob.
 */
package mod.azure.aftershock.entity;

import mod.azure.aftershock.util.Growable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class SoundTrackingEntity extends PathfinderMob implements Growable {
    public SoundTrackingEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }
}

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.navigation.PathNavigation: walks
// straight toward the goal (no pathfinding), speed x MOVEMENT_SPEED blocks a tick, facing its way.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 goal;
    private Entity goalEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always returns true, with no check that the goal can be reached; Minecraft's moveTo returns
     * false when it can make no path.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.goalEntity = null;
        this.speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        this.goalEntity = entity;
        return true;
    }

    public void stop() {
        this.goal = null;
        this.goalEntity = null;
    }

    public boolean isDone() {
        return this.goal == null;
    }

    public void tick() {
        if (this.goal == null) {
            return;
        }
        if (this.goalEntity != null) {
            this.goal = this.goalEntity.position();
        }
        double step = this.speedModifier * this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double dx = this.goal.x - this.mob.getX();
        double dz = this.goal.z - this.mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double vy = this.mob.getDeltaMovement().y;
        if (distance <= step) {
            this.mob.setDeltaMovement(dx, vy, dz);
            this.stop();
            return;
        }
        this.mob.setDeltaMovement(dx / distance * step, vy, dz / distance * step);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        this.mob.setYRot(yaw);
        this.mob.yBodyRot = yaw;
    }
}

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.control.LookControl: turns the head
// at once.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Ignores deltaYaw and deltaPitch, where Minecraft turns the head by at most those angles each
     * tick.
     */
    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) {
        this.setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        this.mob.yHeadRot = (float) (Math.atan2(z - this.mob.getZ(), x - this.mob.getX()) * (180.0D / Math.PI)) - 90.0F;
    }
}

// Stand-in for the animation library's movement analysis: compares the entity's position between
// update() calls.
package mod.azure.azurelib.common.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class MoveAnalysis {
    private static final double MIN_MOVE_SQR = 1.0E-4D;
    private final Entity entity;
    private Vec3 lastPosition;
    private boolean moving;
    private boolean movingHorizontally;

    public MoveAnalysis(Entity entity) {
        this.entity = entity;
    }

    public void update() {
        Vec3 now = this.entity.position();
        if (this.lastPosition != null) {
            Vec3 d = now.subtract(this.lastPosition);
            this.moving = d.x * d.x + d.y * d.y + d.z * d.z > MIN_MOVE_SQR;
            this.movingHorizontally = d.x * d.x + d.z * d.z > MIN_MOVE_SQR;
        }
        this.lastPosition = now;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public boolean isMovingHorizontally() {
        return this.movingHorizontally;
    }
}

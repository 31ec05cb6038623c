/*
 * Stateless helpers that keep a burrowing mob underground: they read the terrain surface per
 * column, decide whether a block can be tunnelled, pick random underground destinations and steer
 * the mob toward them. Depth is always measured down from the heightmap surface, and
 * moveTowardBurrowableOnly tests each step ahead with canOccupyBurrowPosition. Yaw turns by a
 * capped amount while pitch eases toward the travel slope.
 */
package mod.azure.aftershock.ai.util;

import mod.azure.aftershock.util.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class GraboidBurrowUtils {

    private GraboidBurrowUtils() {}

    // ===== Terrain / burrow checks =====

    public static double getSurfaceY(Mob mob, double x, double z) {
        // Top of the column, ignoring leaves; floor maps x = -0.5 to block -1, where a plain cast
        // would give 0.
        return mob.level().getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(x),
                (int) Math.floor(z)
        );
    }

    public static boolean isBurrowable(Mob mob, BlockPos pos) {
        Level level = mob.level();
        BlockState state = level.getBlockState(pos);

        // Air and fluids cannot be tunnelled; a negative destroy speed marks unbreakable blocks
        // such as bedrock.
        if (state.isAir() || state.liquid()) {
            return false;
        }

        if (state.getDestroySpeed(level, pos) < 0.0F) {
            return false;
        }

        // Air and lava were already rejected above, so the second clause accepts every remaining
        // block, tagged or not.
        return state.is(ModTags.GRABOID_BURROWABLE)
                || (!state.is(Blocks.AIR) && !state.is(Blocks.LAVA));
    }

    public static boolean canOccupyBurrowPosition(Mob mob, Vec3 pos) {
        // A point at y 10.4 tests blocks 10 and 11; the upper one may be air, letting the mob sit
        // just under the surface.
        BlockPos center = BlockPos.containing(pos);
        BlockPos above = center.above();

        if (!isBurrowable(mob, center)) {
            return false;
        }

        BlockState aboveState = mob.level().getBlockState(above);

        return aboveState.isAir() || isBurrowable(mob, above);
    }

    public static Vec3 pickUndergroundDestination(
            Mob mob,
            Vec3 home,
            double homeRadius,
            double horizRadius,
            double minDepthBelowSurface,
            double maxDepthBelowSurface,
            int attempts
    ) {
        // A null home centers the search on the mob and uses horizRadius alone; otherwise the
        // smaller radius applies.
        double originX = home != null ? home.x : mob.getX();
        double originZ = home != null ? home.z : mob.getZ();

        double radius = home != null
                ? Math.min(horizRadius, homeRadius)
                : horizRadius;

        for (int i = 0; i < attempts; i++) {
            double xOff = (mob.getRandom().nextDouble() * 2.0D - 1.0D) * radius;
            double zOff = (mob.getRandom().nextDouble() * 2.0D - 1.0D) * radius;

            double x = originX + xOff;
            double z = originZ + zOff;

            double surfaceY = getSurfaceY(mob, x, z);
            // Surface 64 with depths 2 and 8 gives a band from 56 to 62; Math.clamp throws if minY
            // exceeds maxY, so maxDepth must not be below minDepth.
            double minY = surfaceY - maxDepthBelowSurface;
            double maxY = surfaceY - minDepthBelowSurface;

            // The candidate stays near the mob's height, jittered up to 1.25 blocks, then pulled
            // into the band: a mob at y 70 over that column lands at 62.
            double candidateY = Math.clamp(mob.getY() + (mob.getRandom().nextDouble() * 2.0D - 1.0D) * 1.25D, minY, maxY);

            Vec3 candidate = new Vec3(x, candidateY, z);

            if (canOccupyBurrowPosition(mob, candidate)) {
                return candidate;
            }
        }

        // Fallback when no attempt fits, or attempts is zero or less: a random direction at least
        // 2 blocks out (horizRadius 10 gives 3.5), ignoring home and untested for occupancy.
        double angle = mob.getRandom().nextDouble() * Math.PI * 2.0D;
        double distance = Math.max(2.0D, horizRadius * 0.35D);

        double x = mob.getX() + Math.cos(angle) * distance;
        double z = mob.getZ() + Math.sin(angle) * distance;

        // The depth band comes from the mob's own column, not the fallback point's.
        double currentSurfaceY = getSurfaceY(mob, mob.getX(), mob.getZ());
        double minY = currentSurfaceY - maxDepthBelowSurface;
        double maxY = currentSurfaceY - minDepthBelowSurface;
        double y = Math.clamp(mob.getY(), minY, maxY);

        return new Vec3(x, y, z);
    }

    public static boolean moveTowardBurrowableOnly(Mob mob, Vec3 destination, double speed) {
        Vec3 delta = destination.subtract(mob.position());
        double len = delta.length();

        if (len <= 0.1D) {
            return true;
        }

        // Velocity has length speed; with speed 0.2 the point 0.3 blocks ahead is tested.
        Vec3 velocity = delta.scale(speed / len);
        Vec3 nextPos = mob.position().add(velocity.scale(1.5D));

        if (!canOccupyBurrowPosition(mob, nextPos)) {
            slowDown(mob);
            return false;
        }

        mob.setDeltaMovement(velocity);
        mob.move(MoverType.SELF, mob.getDeltaMovement());
        mob.hasImpulse = true;

        double dx = delta.x;
        double dy = delta.y;
        double dz = delta.z;
        double horiz = Math.sqrt(dx * dx + dz * dz);

        rotateToward(mob, destination, 12.0F);

        // Pitch is positive downward, hence the minus: dy -1 over horiz 1 targets 45. Each call
        // closes 15% of the gap, so from 0 it becomes 6.75.
        float targetPitch = (float) -(Math.atan2(dy, horiz) * (180.0D / Math.PI));
        mob.setXRot(mob.getXRot() + (targetPitch - mob.getXRot()) * 0.15F);

        return true;
    }

    public static void slowDown(Mob mob) {
        Vec3 vel = mob.getDeltaMovement();

        // Each call keeps 35% of the velocity: 1.0, then 0.35, then about 0.12.
        mob.setDeltaMovement(
                vel.x * 0.35D,
                vel.y * 0.35D,
                vel.z * 0.35D
        );
    }

    public static void playHuntSound(Mob mob, SoundEvent sound, float volume, float pitch) {
        if (sound == null) {
            return;
        }

        Level level = mob.level();

        // A null player sends the sound to every nearby listener, in the hostile category.
        level.playSound(
                null,
                mob.blockPosition(),
                sound,
                SoundSource.HOSTILE,
                volume,
                pitch
        );
    }

    public static boolean isDeepEnoughToBurrow(Mob mob, double minDepthBelowSurface) {
        double surfaceY = getSurfaceY(mob, mob.getX(), mob.getZ());
        // Surface 64 with minDepth 2 is true for y 62 or lower.
        return mob.getY() <= surfaceY - minDepthBelowSurface;
    }

    public static Vec3 pickDiveDestination(Mob mob, double minDepthBelowSurface, double maxDepthBelowSurface) {
        double surfaceY = getSurfaceY(mob, mob.getX(), mob.getZ());

        // Depth falls in [min, max); if max is not above min the spread is 0.1.
        double depth = minDepthBelowSurface
                + mob.getRandom().nextDouble()
                * Math.max(0.1D, maxDepthBelowSurface - minDepthBelowSurface);

        double angle = mob.getRandom().nextDouble() * Math.PI * 2.0D;
        double sidePush = 0.75D;

        return new Vec3(
                mob.getX() + Math.cos(angle) * sidePush,
                surfaceY - depth,
                mob.getZ() + Math.sin(angle) * sidePush
        );
    }

    public static void moveTowardIgnoringBurrowCheck(Mob mob, Vec3 destination, double speed) {
        Vec3 delta = destination.subtract(mob.position());
        double len = delta.length();

        if (len <= 0.1D) {
            return;
        }

        // Unlike moveTowardBurrowableOnly, this sets velocity without testing the way ahead or
        // calling move.
        Vec3 velocity = delta.scale(speed / len);

        mob.setDeltaMovement(velocity);
        mob.hasImpulse = true;

        double dx = delta.x;
        double dy = delta.y;
        double dz = delta.z;
        double horiz = Math.sqrt(dx * dx + dz * dz);

        // Yaw snaps at once, but only with enough horizontal distance; near-vertical moves keep
        // the old heading.
        if (horiz > 0.1D) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;

            mob.setYRot(yaw);
            mob.yBodyRot = yaw;
            mob.yHeadRot = yaw;
        }

        float targetPitch = (float) -(Math.atan2(dy, horiz) * (180.0D / Math.PI));
        mob.setXRot(mob.getXRot() + (targetPitch - mob.getXRot()) * 0.15F);
    }

    // ===== Rotation math =====

    public static void rotateToward(Mob mob, Vec3 targetPos, float turnSpeed) {
        Vec3 delta = targetPos.subtract(mob.position());

        double dx = delta.x;
        double dz = delta.z;

        if (dx * dx + dz * dz < 1.0E-3D) {
            return;
        }

        // atan2 measures from +X while yaw 0 faces +Z, hence minus 90: dx 0, dz 1 gives yaw 0.
        float targetYaw =
                (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;

        float newYaw = rotateAngleToward(mob.getYRot(), targetYaw, turnSpeed);

        mob.setYRot(newYaw);
        mob.yBodyRot = newYaw;
        // Previous-tick values are set too, so rendering does not blend from the old angle.
        mob.yBodyRotO = newYaw;
        mob.yHeadRot = newYaw;
        mob.yHeadRotO = newYaw;
    }

    private static float rotateAngleToward(float current, float target, float maxTurn) {
        // Current 170, target -170 wraps to +20, is clamped to 12 and gives 182; the result is not
        // rewrapped.
        float delta = wrapDegrees(target - current);

        if (delta > maxTurn) {
            delta = maxTurn;
        }

        if (delta < -maxTurn) {
            delta = -maxTurn;
        }

        return current + delta;
    }

    private static float wrapDegrees(float angle) {
        // Java's % keeps the sign, so results land in [-180, 180): 370 gives 10, -190 gives 170,
        // 180 gives -180.
        angle %= 360.0F;

        if (angle >= 180.0F) {
            angle -= 360.0F;
        }

        if (angle < -180.0F) {
            angle += 360.0F;
        }

        return angle;
    }
}

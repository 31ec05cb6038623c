/*
 * Builds entity filters for three sensing modes, heat, sound and sight, from one shared base check
 * and small composable predicates, plus range and burrow-depth tests.
 */
package mod.azure.aftershock.ai.util;

import java.util.function.Predicate;

import mod.azure.aftershock.util.ModTags;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;

public final class TargetingUtils {

    private TargetingUtils() {
    }

    /**
     * indicator lock
     */
    public static Predicate<LivingEntity> validHeatTarget(Mob mob) {
        // Heat sensing needs the heat tag but no line of sight.
        return baseValid(mob)
                .and(notAnnoyingMobs())
                .and(notExploding())
                .and(isHeatEntity());
    }

    /**
     * listen lock
     */
    public static Predicate<LivingEntity> validSoundTarget(Mob mob) {
        // Sound sensing skips entities tagged as underground.
        return baseValid(mob)
                .and(notAnnoyingMobs())
                .and(notExploding())
                .and(notUndergroundEntity());
    }

    /**
     * main looking lock
     */
    public static Predicate<LivingEntity> validTarget(Mob mob) {
        return baseValid(mob)
                .and(notAnnoyingMobs())
                .and(notExploding())
                .and(inLineOfSight(mob));
    }

    public static Predicate<LivingEntity> baseValid(Mob mob) {
        // The null check comes first and and() short-circuits, so later predicates never see null.
        // Same-type mobs and creative or spectator players are excluded.
        return e -> e != null
                && e.isAlive()
                && e != mob
                && !e.isSpectator()
                && !(e instanceof Player p && (p.isCreative() || p.isSpectator()))
                && e.getType() != mob.getType();
    }

    public static Predicate<LivingEntity> notAnnoyingMobs() {
        // Anything in water is excluded, not only water animals.
        return e -> !(e instanceof Bat)
                && !(e instanceof WaterAnimal)
                && !e.isInWater();
    }

    public static Predicate<LivingEntity> notExploding() {
        // Creepers that are lit or swelling are skipped.
        return e -> !(e instanceof Creeper c
                && (c.isIgnited() || c.getSwellDir() > 0));
    }

    public static Predicate<LivingEntity> notUndergroundEntity() {
        return e -> !e.getType().is(ModTags.UNDERGROUND_ENTITY);
    }

    public static Predicate<LivingEntity> isHeatEntity() {
        return e -> e.getType().is(ModTags.HEAT_ENTITY);
    }

    public static Predicate<LivingEntity> inLineOfSight(Mob mob) {
        return mob::hasLineOfSight;
    }

    public static boolean isInAttackRange(Mob mob, LivingEntity target, double reach) {
        // Reach grows the mob's box on every side, so reach 1 hits anything within one block of
        // its edges.
        return mob.getBoundingBox().inflate(reach).intersects(target.getBoundingBox());
    }

    public static boolean canBreach(Mob mob, LivingEntity target, double range) {
        if (target == null || !target.isAlive()) {
            return false;
        }

        // Comparing squares avoids a root: range 4 checks against 16.
        if (mob.distanceToSqr(target) > range * range) {
            return false;
        }

        double surfaceY = GraboidBurrowUtils.getSurfaceY(mob, mob.getX(), mob.getZ());

        // The mob must be over a block under its column's surface: surface 64 needs y below 63.
        return mob.getY() < surfaceY - 1.0D;
    }

}

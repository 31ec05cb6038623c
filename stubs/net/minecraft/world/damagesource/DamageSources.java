// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources: one per level;
// the sources without an attacker are shared instances.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private final DamageSource inWall = new DamageSource();
    private final DamageSource fall = new DamageSource();
    private final DamageSource genericKill = new DamageSource();

    public DamageSource inWall() {
        return inWall;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource genericKill() {
        return genericKill;
    }

    public DamageSource mobAttack(LivingEntity mob) {
        // The mob is ignored, while Minecraft's source records it as the attacker.
        return new DamageSource();
    }
}

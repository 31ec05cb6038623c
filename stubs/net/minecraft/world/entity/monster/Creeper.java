// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Creeper: only its swell and ignited state.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Never swells or explodes here; Minecraft's tick does both.
 */
public class Creeper extends PathfinderMob {
    private int swellDir = -1;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }

    public boolean isIgnited() {
        return ignited;
    }

    public void ignite() {
        this.ignited = true;
    }
}

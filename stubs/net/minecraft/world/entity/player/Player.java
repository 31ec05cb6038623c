// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player (with the game mode that
// a server player has). No input, inventory or networking: the host moves it.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private GameType gameMode = GameType.SURVIVAL;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public boolean setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        // Always true; Minecraft's gives false when the mode is unchanged.
        return true;
    }

    public boolean isCreative() {
        return this.gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return this.gameMode == GameType.SPECTATOR;
    }
}

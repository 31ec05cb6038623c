package mod.azure.aftershock;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * Starts the mod once, as the host does, and runs a seeded flat world the way the host ticks it.
 */
public final class TestWorld {
    static {
        // The static block runs once, on first use of the class, so the mod's bus listeners and
        // entity attributes exist before any test creates a creature.
        IEventBus modBus = IEventBus.create();
        new AftershockMod(modBus);
        modBus.post(new EntityAttributeCreationEvent());
    }

    private TestWorld() {
    }

    public static ServerLevel level() {
        // A fixed seed makes every random roll repeat, so tests can assert exact tick numbers and
        // positions.
        return new ServerLevel(7L);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> T summon(ServerLevel level, String name, double x, double z) {
        return (T) Main.summon(level, name, x, 64.0D, z);
    }

    public static Player player(ServerLevel level, double x, double z) {
        Player player = new Player(level);
        player.setPos(x, 64.0D, z);
        level.addFreshEntity(player);
        return player;
    }

    /** Ticks the world and calls the renderer's updateAnimations on each creature. */
    public static void tick(ServerLevel level, int ticks) {
        // Each pass ticks the world before rendering, so animations are chosen from the state the
        // tick left behind.
        for (int i = 0; i < ticks; i++) {
            level.tick();
            level.getAllEntities().forEach(Main::render);
        }
    }
}

// Stand-in for the animation library's command: plays one animation on one controller of an
// entity. With no renderer here, sendForEntity records, per entity and controller, the command
// last sent (lastSent reads it back).
package mod.azure.azurelib.common.animation.dispatch.command;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehavior;

import net.minecraft.world.entity.Entity;

public record AzCommand(String controllerName, String animationName, AzPlayBehavior playBehavior) {
    private static final Map<Entity, Map<String, AzCommand>> SENT = new WeakHashMap<>();

    public static AzCommand create(String controllerName, String animationName, AzPlayBehavior playBehavior) {
        return new AzCommand(controllerName, animationName, playBehavior);
    }

    public void sendForEntity(Entity entity) {
        SENT.computeIfAbsent(entity, e -> new HashMap<>()).put(this.controllerName, this);
    }

    /** The command last sent for the entity on the controller, or null. */
    public static AzCommand lastSent(Entity entity, String controllerName) {
        return SENT.getOrDefault(entity, Map.of()).get(controllerName);
    }
}

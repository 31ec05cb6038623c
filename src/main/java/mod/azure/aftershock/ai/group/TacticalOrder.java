package mod.azure.aftershock.ai.group;

/**
 * An order a squad member receives from its coordinator.
 */
public final class TacticalOrder {
}

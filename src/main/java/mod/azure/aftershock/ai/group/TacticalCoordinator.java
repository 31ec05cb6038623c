/*
 * Picks a tactical order for one squad member from shared squad state.
 */
package mod.azure.aftershock.ai.group;

@FunctionalInterface
public interface TacticalCoordinator<E> {
    TacticalOrder getOrder(E member, SquadBlackboard squadBlackboard);
}

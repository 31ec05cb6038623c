/*
 * Roles a squad member can take in group tactics.
 */
package mod.azure.aftershock.ai.group;

public enum TacticalRole {
    FRONTLINE,
    FLANKER,
    RETREATING
}

package mod.azure.aftershock.ai.group;

/**
 * State shared by the members of one squad.
 */
public final class SquadBlackboard {
}

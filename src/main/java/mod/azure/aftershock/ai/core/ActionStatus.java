/*
 * Outcome of an action tick, or the reason passed to stop.
 */
package mod.azure.aftershock.ai.core;

public enum ActionStatus {
    RUNNING,
    SUCCESS,
    FAILURE,
    INTERRUPTED
}

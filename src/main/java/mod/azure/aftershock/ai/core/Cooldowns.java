package mod.azure.aftershock.ai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Named tick counters, counted down once per brain tick.
 */
public final class Cooldowns {
    private final Map<String, Integer> remaining = new HashMap<>();

    public void set(String key, int ticks) {
        this.remaining.put(key, ticks);
    }

    /**
     * True when the key was never set or has run out.
     */
    public boolean ready(String key) {
        // Zero or less counts as ready, so set(key, 0) clears a cooldown at once.
        return this.remaining.getOrDefault(key, 0) <= 0;
    }

    public boolean isOnCooldown(String key) {
        return !this.ready(key);
    }

    /**
     * Package-private, so only the runtime counts down, once per brain tick.
     */
    void tick() {
        this.remaining.replaceAll((key, ticks) -> ticks - 1);
        // Spent entries are dropped. set(key, 1) is therefore ready again after one tick.
        this.remaining.values().removeIf(ticks -> ticks <= 0);
    }
}

package mod.azure.aftershock.ai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values one brain shares between its tree, its actions and its targeting.
 */
public final class Blackboard {
    /**
     * Not synchronized; each MobBrainRuntime owns its own instance.
     */
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Null when the key is absent or holds a value of another type.
     */
    public <T> T get(String key, Class<T> type) {
        Object value = this.values.get(key);
        // isInstance is false for null, so an absent key also yields null.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * A null value clears the key.
     */
    public void set(String key, Object value) {
        if (value == null) {
            this.values.remove(key);
        } else {
            this.values.put(key, value);
        }
    }
}

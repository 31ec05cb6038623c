// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.CompoundTag: named values; a missing key reads
// as false or 0.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /**
     * Only a stored boolean reads true; Minecraft reads any nonzero number as true.
     */
    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0.0F;
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }
}

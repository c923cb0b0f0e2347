// Stand-in for Minecraft 1.21.1's CompoundTag: a missing or mistyped value reads as empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }

    public void put(String key, Tag value) { tags.put(key, value); }
    public void putString(String key, String value) { tags.put(key, value); }
    public void putInt(String key, int value) { tags.put(key, value); }
    public void putLong(String key, long value) { tags.put(key, value); }
    public void putBoolean(String key, boolean value) { tags.put(key, value); }
    public void putIntArray(String key, int[] value) { tags.put(key, value); }

    public String getString(String key) { return tags.get(key) instanceof String value ? value : ""; }
    /**
     * A getter here needs the exact stored type; the game converts any numeric tag in getInt and
     * getLong, and getBoolean is true for any nonzero number.
     */
    public int getInt(String key) { return tags.get(key) instanceof Integer value ? value : 0; }
    public long getLong(String key) { return tags.get(key) instanceof Long value ? value : 0; }
    public boolean getBoolean(String key) { return tags.get(key) instanceof Boolean value && value; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof int[] value ? value : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag(); }

    /** The list under {@code key} when its elements are of {@code type}, else an empty list. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type) ? list : new ListTag();
    }

    @Override public String toString() { return tags.toString(); }
}

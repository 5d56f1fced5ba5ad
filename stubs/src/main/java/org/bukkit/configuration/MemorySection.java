// Stand-in for Bukkit's MemorySection: values in nested maps, reached by dotted paths. Empty path
// parts are skipped, so "arenas." names the same section as "arenas".
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    public MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    /** Only the section's own keys are listed; BeastMode asks for no deeper ones. */
    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<String>(map.keySet());
    }

    private static List<String> parts(String path) {
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("\\.")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    public Object get(String path) {
        Object node = map;
        for (String part : parts(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        List<String> parts = parts(path);
        Map<String, Object> node = map;
        for (String part : parts.subList(0, parts.size() - 1)) {
            Object child = node.get(part);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(part, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = parts.get(parts.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public ConfigurationSection createSection(String path) {
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        set(path, section);
        return new MemorySection(section);
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /**
     * Entries that are not numbers are dropped, so a list element "5" is skipped here where Bukkit
     * parses it to 5.
     */
    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<Integer>();
        for (Object value : getList(path)) {
            if (value instanceof Number) {
                list.add(((Number) value).intValue());
            }
        }
        return list;
    }

    /**
     * Every element becomes text here, nested maps and nulls included; Bukkit keeps only strings
     * and primitive wrappers.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        for (Object value : getList(path)) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    private List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : new ArrayList<Object>();
    }
}

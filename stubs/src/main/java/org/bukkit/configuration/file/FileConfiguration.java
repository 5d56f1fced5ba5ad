// Stand-in for Bukkit's FileConfiguration: a YAML file read and written with SnakeYAML, with
// defaults that answer for missing paths and, with copyDefaults, are written out on save.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends MemorySection {
    private final Map<String, Object> defaultMap = new LinkedHashMap<String, Object>();
    private final MemorySection defaults = new MemorySection(defaultMap);
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfiguration() {
        super(new LinkedHashMap<String, Object>());
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    /**
     * Takes a YAML stream and fills only paths still missing, where Bukkit's setDefaults takes a
     * whole Configuration and replaces the defaults.
     */
    public void setDefaults(InputStream in) {
        merge(defaultMap, read(in));
    }

    /**
     * A missing file is skipped silently and read failures come out as IllegalStateException;
     * Bukkit's load throws FileNotFoundException and IOException.
     */
    public void load(File file) {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                map.putAll(read(in));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    /**
     * Write failures surface as IllegalStateException, not the IOException Bukkit's save declares.
     */
    public void save(File file) {
        if (options.copyDefaults()) {
            merge(map, defaultMap);
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(dump).dump(map, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static Map<String, Object> read(InputStream in) {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        Map<String, Object> loaded = new Yaml().load(reader);
        return loaded == null ? new LinkedHashMap<String, Object>() : loaded;
    }

    /** Copies what {@code from} holds and {@code into} lacks, section by section. */
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object have = into.get(entry.getKey());
            if (entry.getValue() instanceof Map) {
                if (have == null) {
                    have = new LinkedHashMap<String, Object>();
                    into.put(entry.getKey(), have);
                }
                if (have instanceof Map) {
                    merge((Map<String, Object>) have, (Map<String, Object>) entry.getValue());
                }
            } else if (have == null) {
                into.put(entry.getKey(), entry.getValue());
            }
        }
    }
}

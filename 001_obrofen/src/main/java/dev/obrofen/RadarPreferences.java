/*
 * Holds the client's radar settings and persists them as pretty-printed JSON in the config
 * directory. load rebuilds an instance through Gson and pulls each numeric field back into range.
 * It falls back to defaults when the file is missing or cannot be read. save writes the current
 * fields back.
 */
package dev.obrofen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

public final class RadarPreferences {
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    public boolean enabled = true, alerts = true, sound = true;
    /**
     * load keeps corner within 0..3 and range within 64..4096.
     */
    public int corner = 0, range = 512;
    public float scale = 1.0F;
    public Set<String> excluded = new HashSet<>();

    private static Path path() { return FMLPaths.CONFIGDIR.get().resolve("saints-dragon-radar-client.json"); }

    public static RadarPreferences load() {
        try (Reader reader = Files.newBufferedReader(path())) {
            RadarPreferences p = JSON.fromJson(reader, RadarPreferences.class);
            // An empty file yields null, and an explicit null in the JSON overrides the set's
            // default, so both cases are replaced here.
            if (p == null) p = new RadarPreferences();
            if (p.excluded == null) p.excluded = new HashSet<>();
            // floorMod maps any stored value onto 0..3, including negative ones: -1 becomes 3 and
            // 6 becomes 2.
            p.corner = Math.floorMod(p.corner, 4);
            // Checked first because Math.min and Math.max return NaN when given NaN, so the clamp
            // below would not repair it.
            if (!Float.isFinite(p.scale)) p.scale = 1.0F;
            p.scale = Math.max(0.75F, Math.min(1.5F, p.scale));
            p.range = Math.max(64, Math.min(4096, p.range));
            return p;
        } catch (NoSuchFileException ignored) {
            return new RadarPreferences();
        } catch (Exception exception) {
            LogUtils.getLogger().warn("Could not read Dragon Radar preferences", exception);
            return new RadarPreferences();
        }
    }

    // Writes to a temporary file first, then replaces the real one
    public void save() {
        try {
            Files.createDirectories(path().getParent());
            Path tmp = path().resolveSibling(path().getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tmp)) { JSON.toJson(this, writer); }
            // The real file is replaced only after the writer has closed, so a failed write leaves
            // the previous preferences in place. Failures are logged, not thrown.
            Files.move(tmp, path(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            LogUtils.getLogger().warn("Could not save Dragon Radar preferences", exception);
        }
    }
}

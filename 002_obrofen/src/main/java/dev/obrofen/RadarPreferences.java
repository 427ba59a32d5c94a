/*
 * Holds the client's radar settings as public fields that Gson reads from and writes to a JSON
 * file in the Forge config folder. load normalizes every numeric field and any null sets, and it
 * returns defaults when the file is missing or unreadable. save writes to a temporary sibling file
 * and then moves it over the real one.
 */
package dev.obrofen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

public final class RadarPreferences
{
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * These initial values apply to new instances and to any field absent from the JSON, because
     * Gson builds the object through the implicit no-argument constructor.
     */
    public boolean enabled = true;
    public boolean alerts = true;
    public int corner = 0;
    public int range = 512;
    public int structureRadius = 8192;
    public float scale = 1F;
    public Set<String> excluded = new HashSet<>();
    public Set<String> disabledMods = new HashSet<>();

    private static Path path()
    {
        return FMLPaths.CONFIGDIR.get().resolve("saints-dragon-radar-client.json");
    }

    public static RadarPreferences load()
    {
        try (var reader = Files.newBufferedReader(path()))
        {
            var preferences = JSON.fromJson(reader, RadarPreferences.class);
            // An empty file makes Gson return null, and a JSON null in either set field leaves
            // that set null, so both cases are replaced here.
            if (preferences == null) preferences = new RadarPreferences();
            if (preferences.excluded == null) preferences.excluded = new HashSet<>();
            if (preferences.disabledMods == null) preferences.disabledMods = new HashSet<>();
            // floorMod maps any stored corner into 0..3: -1 becomes 3, and 5 becomes 1.
            preferences.corner = Math.floorMod(preferences.corner, 4);
            preferences.scale = HudLayout.clampScale(preferences.scale);
            // Range is kept within 64..32768, so 10 becomes 64 and 100000 becomes 32768.
            preferences.range = Math.max(64, Math.min(32768, preferences.range));
            preferences.structureRadius = SearchGeometry.clampRadius(preferences.structureRadius, SearchGeometry.HARD_MAX_RADIUS);
            return preferences;
        }
        catch (NoSuchFileException ignored)
        {
            // A missing file is the normal first-run case, so it returns defaults without logging.
            return new RadarPreferences();
        }
        catch (Exception exception)
        {
            LogUtils.getLogger().warn("Could not read Dragon Radar preferences", exception);
            // The unreadable file is left in place until the next save replaces it.
            return new RadarPreferences();
        }
    }

    // Writes to a temporary file first, then replaces the real one
    public void save()
    {
        try
        {
            Files.createDirectories(path().getParent());
            var temporary = path().resolveSibling(path().getFileName() + ".tmp");
            try (var writer = Files.newBufferedWriter(temporary))
            {
                JSON.toJson(this, writer);
            }
            // If writing the temporary file fails, the exception is thrown before this move, and
            // the previous settings file stays as it was.
            Files.move(temporary, path(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException exception)
        {
            LogUtils.getLogger().warn("Could not save Dragon Radar preferences", exception);
        }
    }
}

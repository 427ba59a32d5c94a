/*
 * Runs the radar's main client features end to end on the harness from RadarTest. A spawned dragon
 * reaches RadarClient.dragons after one tick and then feeds chat alerts, the HUD, key actions, the
 * settings menu and saved preferences. Each test starts from the freshly logged-in state that
 * RadarTest.reset builds, so entries, chat and played sounds come only from that test.
 */
package dev.obrofen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import dev.obrofen.example.Example;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fml.loading.FMLPaths;

class JobsTest extends RadarTest {
    @Test
    void start() {
        // The three key mappings are registered in the order R, O, N.
        assertEquals(List.of("R", "O", "N"), Example.KEYS.stream().map(k -> k.m_90863_().getString()).toList());
        var e = dragon(5, 5);
        Example.tick(1);
        assertTrue(RadarClient.dragons.containsKey(e.m_20148_()));
        assertTrue(hudShows("SAINT'S DRAGON RADAR"));
    }

    @Test
    void tracking() {
        var e = dragon(10.5, -20.5);
        Example.tick(1);
        // The dragon helper always spawns at y 64, so the record holds the spawn x and z with y
        // 64.
        assertEquals(new DragonRecord(e.m_20148_(), RAEVYX, OW, 10.5, 64, -20.5), RadarClient.dragons.get(e.m_20148_()));
        e.m_146870_();
        Example.tick(1);
        assertTrue(RadarClient.dragons.isEmpty());
    }

    @Test
    void updateMessage() {
        var a = rec(1, OW, 3, 4);
        var b = rec(2, "minecraft:the_nether", 5, 6);
        var gone = new UUID(0, 9);
        // The spawned and discovered sets arrive as lists, and two records with one removal fit in
        // a single update.
        var got = capture(() -> send(true, List.of(a, b), List.of(gone), Set.of(a.uuid()), Set.of(b.uuid())));
        assertEquals(List.of(new RadarNetwork.Update(true, List.of(a, b), List.of(gone), List.of(a.uuid()), List.of(b.uuid()))), got);
    }

    @Test
    void alerts() {
        dragon(10.7, -20.2);
        Example.tick(1);
        // Coordinates are floored in the text: 10.7 becomes 10 and -20.2 becomes -21.
        var line = "A wild Raevyx spawned at 10, 64, -21 in minecraft:overworld";
        assertEquals(List.of(line), chat());
        assertEquals(ChatFormatting.GREEN, ((MutableComponent) Example.MC.f_91074_.chat.get(0)).formatting());
        assertTrue(hudShows(line));
        // Exactly one sound is played for the one alert.
        assertEquals(1, Example.MC.m_91106_().played.size());
    }

    @Test
    void hud() {
        // Before the first tick after login no data has arrived, so the HUD shows a waiting line.
        assertTrue(hudShows("Waiting"));
        Example.tick(1);
        assertTrue(hudShows("No wild dragons"));
        Example.spawn(RAEVYX, 0.5, 72, 256.5, false);
        Example.tick(1);
        RadarClient.prefs.range = 256;
        var g = Example.hud();
        // The dragon at 0.5, 72, 256.5 appears as 0, 72, 256, next to the compass letters, its
        // name, the dimension and the key help line.
        assertTrue(g.strings.containsAll(List.of("N", "E", "S", "W", "Raevyx", "256 m", "Y +8", "0, 72, 256", OW,
                "R Radar  O Menu  N Next target")), g.strings::toString);
        assertEquals(0xFF55E5AD, g.image().getRGB(10, 9));
        assertEquals(0xFFFFCF57, g.image().getRGB(57, 41));
        RadarClient.prefs.corner = 2;
        RadarClient.prefs.scale = 1.5F;
        g = Example.hud();
        // Moving to corner 2 at scale 1.5 leaves pixel (10, 9) empty and draws the same colour at
        // (20, 60).
        assertEquals(0, g.image().getRGB(10, 9));
        assertEquals(0xFF55E5AD, g.image().getRGB(20, 60));
    }

    @Test
    void keys() {
        var e = dragon(3, 4);
        Example.tick(1);
        press('N');
        assertEquals(e.m_20148_(), RadarClient.selected);
        press('R');
        // Turning the radar off reports on the action bar and is saved at once, since a fresh load
        // already reads enabled as false.
        assertEquals("Dragon Radar disabled", Example.MC.f_91074_.actionBar.get(0).getString());
        assertFalse(RadarPreferences.load().enabled);
        assertTrue(Example.hud().strings.isEmpty());
        assertInstanceOf(RadarScreen.class, openMenu());
    }

    @Test
    void menu() {
        var e = dragon(3, 4);
        Example.tick(1);
        var s = openMenu();
        var p = RadarClient.prefs;
        for (var b : List.of("Radar: ON", "Alerts: ON", "Sound: ON", "Corner: 1")) click(s, b);
        // After one click the corner field holds 1 while its label reads Corner: 2, so the label
        // shows the value plus one.
        assertTrue(labels(s).containsAll(List.of("Radar: OFF", "Alerts: OFF", "Sound: OFF", "Corner: 2")));
        assertFalse(p.enabled || p.alerts || p.sound);
        assertEquals(1, p.corner);
        click(s, "Track no species");
        // Track no species puts every known type from RadarClient.types into the excluded set.
        assertEquals(RadarClient.types, p.excluded);
        click(s, "[ ] Atroxiia");
        assertFalse(p.excluded.contains("saintsdragons:atroxiia"));
        click(s, "Track all species");
        assertTrue(p.excluded.isEmpty());
        click(s, "1/2 >");
        // The species list has two pages, and the second still shows Raevyx and Volitans ticked
        // after Track all species.
        assertTrue(labels(s).containsAll(List.of("2/2 >", "[x] Raevyx", "[x] Volitans")));
        click(s, "Show targets");
        click(s, "Raevyx | 3, 64, 4");
        assertEquals(e.m_20148_(), RadarClient.selected);
        // The tooltip of the selected row joins the dimension, the floored coordinates and the id
        // with line breaks.
        assertEquals(OW + "\n3, 64, 4\n" + e.m_20148_(), widget(s, "> Raevyx").getTooltip().message().getString());
    }

    @Test
    void preferences() {
        var p = RadarClient.prefs;
        p.corner = 2;
        p.range = 1024;
        p.excluded.add(RAEVYX);
        p.save();
        var q = RadarPreferences.load();
        assertEquals(List.of(2, 1024, Set.of(RAEVYX)), List.of(q.corner, q.range, q.excluded));
        // Saving leaves no .tmp file beside the config file.
        assertFalse(Files.exists(FMLPaths.CONFIGDIR.get().resolve("saints-dragon-radar-client.json.tmp")));
    }

    @Test
    void logout() {
        var e = dragon(3, 4);
        Example.tick(1);
        press('N');
        Example.logout();
        assertTrue(RadarClient.dragons.isEmpty());
        assertNull(RadarClient.selected);
        Example.login();
        // A fresh login shows the waiting line again until the next tick resends the dragon.
        assertTrue(hudShows("Waiting"));
        Example.tick(1);
        assertEquals(Set.of(e.m_20148_()), RadarClient.dragons.keySet());
        // The returning dragon raises no new alert.
        assertTrue(chat().isEmpty());
    }
}

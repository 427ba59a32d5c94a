/*
 * Shared harness for the radar tests: it boots the game stub once per class, and before each test
 * it stops the server, logs out any player, replaces the preferences, clears played sounds and
 * logs in again, so no test sees another's dragons or chat. The static helpers spawn dragons,
 * press keys, read chat and HUD text, find and click menu widgets by label prefix, and intercept
 * network updates.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import dev.obrofen.example.Example;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;

abstract class RadarTest {
    static final String RAEVYX = "saintsdragons:raevyx", OW = "minecraft:overworld";

    @BeforeAll
    static void boot() throws Exception {
        Example.boot();
    }

    @BeforeEach
    void reset() {
        // The stop event goes out before logout so that dragons tracked in the last test do not
        // survive into this one.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        if (Example.MC.f_91074_ != null) Example.logout();
        RadarClient.prefs = new RadarPreferences();
        Example.MC.m_91106_().played.clear();
        Example.login();
    }

    static LivingEntity dragon(double x, double z) {
        // The last argument false gives a spawn alert and true a discovery alert, as RulesTest
        // shows.
        return Example.spawn(RAEVYX, x, 64, z, false);
    }

    static void press(char key) {
        KeyMapping.click(key);
        // The tick lets the client handle the queued key press.
        Example.tick(1);
    }

    static List<String> chat() {
        return Example.MC.f_91074_.chat.stream().map(Component::getString).toList();
    }

    static boolean hudShows(String prefix) {
        return Example.hud().strings.stream().anyMatch(s -> s.startsWith(prefix));
    }

    static Screen openMenu() {
        press('O');
        return Example.MC.f_91080_;
    }

    static List<String> labels(Screen s) {
        return s.renderables.stream().map(w -> w.m_6035_().getString()).toList();
    }

    static AbstractWidget widget(Screen s, String prefix) {
        return s.renderables.stream().filter(w -> w.m_6035_().getString().startsWith(prefix)).findFirst().orElseThrow();
    }

    static void click(Screen s, String prefix) {
        var w = widget(s, prefix);
        // Clicks one pixel inside the widget's top-left corner with button 0 so the hit lands on
        // it.
        s.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
    }

    static DragonRecord rec(long id, String dim, double x, double z) {
        return new DragonRecord(new UUID(0, id), RAEVYX, dim, x, 64, z);
    }

    static List<RadarNetwork.Update> capture(Runnable run) {
        var got = new ArrayList<RadarNetwork.Update>();
        var old = RadarNetwork.receiver;
        // The receiver is swapped so updates are collected instead of reaching the old one, and
        // finally puts the old one back even if run throws.
        RadarNetwork.receiver = got::add;
        try {
            run.run();
        } finally {
            RadarNetwork.receiver = old;
        }
        return got;
    }

    static void send(boolean reset, List<DragonRecord> records, List<UUID> removed, Set<UUID> spawned, Set<UUID> discovered) {
        RadarNetwork.send(Example.player, reset, records, removed, spawned, discovered);
    }
}

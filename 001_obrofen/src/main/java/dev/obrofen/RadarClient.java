/*
 * Client side of the radar: keeps the latest dragon records from the server, tracks one selected
 * target, answers key presses and draws a HUD panel with a view-relative radar and target details.
 * RadarNetwork delivers each update to receive, which is hooked up during client setup. receive
 * updates the shared static state and raises chat alerts, a sound and a timed on-screen notice.
 * tick handles keys, render reads the same state every frame, and logout clears the per-server
 * part of it.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = ObroFen.ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadarClient {
    static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Loaded once when the class initialises; toggle writes it back on each change.
     */
    static RadarPreferences prefs = RadarPreferences.load();
    /**
     * Client copy of the server's published records, changed only by receive and cleared on logout
     * or reset.
     */
    static final Map<UUID, DragonRecord> dragons = new HashMap<>();
    /**
     * Known type ids in alphabetical order: the fixed list plus every type received; logout does
     * not clear it.
     */
    static final Set<String> types = new TreeSet<>(List.of(
            "saintsdragons:raevyx", "saintsdragons:ignivorus", "saintsdragons:stegonaut",
            "saintsdragons:cindervane", "saintsdragons:varasuchus", "saintsdragons:volitans",
            "saintsdragons:nulljaw", "saintsdragons:atroxiia", "saintsdragons:mossback"));
    /**
     * May name a record that is gone or excluded; target replaces it on its next call.
     */
    static UUID selected;
    /**
     * False until the first update after login, which keeps the panel on the waiting text.
     */
    static boolean connected;
    static String notice = "";
    /**
     * Wall-clock milliseconds until which render shows notice.
     */
    static long noticeUntil;
    static final KeyMapping TOGGLE = new KeyMapping("key.obrofen.toggle", GLFW.GLFW_KEY_R, "key.categories.obrofen");
    static final KeyMapping MENU = new KeyMapping("key.obrofen.menu", GLFW.GLFW_KEY_O, "key.categories.obrofen");
    static final KeyMapping NEXT = new KeyMapping("key.obrofen.next", GLFW.GLFW_KEY_N, "key.categories.obrofen");

    @Mod.EventBusSubscriber(modid = ObroFen.ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent
        public static void setup(FMLClientSetupEvent e) {
            // enqueueWork runs the assignment on the main thread after the parallel setup phase.
            e.enqueueWork(() -> RadarNetwork.receiver = RadarClient::receive);
        }

        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent e) {
            e.register(TOGGLE);
            e.register(MENU);
            e.register(NEXT);
        }

        @SubscribeEvent
        public static void overlays(RegisterGuiOverlaysEvent e) {
            e.registerAboveAll("radar", (gui, g, partial, w, h) -> RadarClient.render(g, w, h));
        }
    }

    static String name(DragonRecord r) {
        return name(r.type());
    }

    static String name(String type) {
        // If no translation exists, the key itself is shown.
        return Component.m_237115_("entity." + type.replace(':', '.')).getString();
    }

    static String tr(String key, Object... args) {
        return Component.m_237110_("obrofen." + key, args).getString();
    }

    static String xyz(DragonRecord r) {
        return Mth.m_14107_(r.x()) + ", " + Mth.m_14107_(r.y()) + ", " + Mth.m_14107_(r.z());
    }

    static boolean accepted(DragonRecord r) {
        return !prefs.excluded.contains(r.type());
    }

    static boolean local(DragonRecord r) {
        // Matches by dimension id string, and is false while no level is loaded.
        return MC.f_91073_ != null && r.dimension().equals(MC.f_91073_.m_46472_().m_135782_().toString());
    }

    /**
     * render takes the square root of this value to get blocks, so it is used as a squared
     * distance; with no player it returns 0, leaving the sort to locality and id.
     */
    static double distance(DragonRecord r) {
        return MC.f_91074_ == null ? 0 : MC.f_91074_.m_20275_(r.x(), r.y(), r.z());
    }

    // Same dimension first, then nearest, then by id for a stable order
    static List<DragonRecord> filtered() {
        return dragons.values().stream().filter(RadarClient::accepted)
                .sorted(Comparator.<DragonRecord>comparingInt(r -> local(r) ? 0 : 1)
                        .thenComparingDouble(RadarClient::distance)
                        .thenComparing(r -> r.uuid().toString()))
                .toList();
    }

    /**
     * A selection that is still present and accepted is kept even if it is no longer nearest;
     * otherwise the first filtered entry, the nearest same-dimension dragon when one exists,
     * becomes selected. render calls this every frame, so the selection is repaired without a key
     * press.
     */
    static DragonRecord target() {
        var r = dragons.get(selected);
        if (r != null && accepted(r)) return r;
        var list = filtered();
        if (list.isEmpty()) {
            selected = null;
            return null;
        }
        selected = list.get(0).uuid();
        return list.get(0);
    }

    /**
     * An unknown selection gives index -1 and picks the first entry; with three entries and the
     * selection at index 2, (2+1)%3 wraps to 0. The list is re-sorted by distance on each call, so
     * the order can shift between presses.
     */
    static void next() {
        var list = filtered();
        if (list.isEmpty()) return;
        int index = -1;
        for (int i = 0; i < list.size(); i++) if (list.get(i).uuid().equals(selected)) index = i;
        selected = list.get((index + 1) % list.size()).uuid();
    }

    static void toggle() {
        prefs.enabled = !prefs.enabled;
        prefs.save();
        if (MC.f_91074_ != null) MC.f_91074_.m_5661_(Component.m_237113_(tr(prefs.enabled ? "enabled" : "disabled")), true);
    }

    /**
     * A reset clears the map and the selection first; removals then run before additions, so an id
     * in both lists ends up present. Only the last notice of one update stays on screen, and at
     * most one sound plays per update.
     */
    static void receive(RadarNetwork.Update u) {
        connected = true;
        if (u.reset()) {
            dragons.clear();
            selected = null;
        }
        u.removed().forEach(dragons::remove);
        for (var r : u.records()) {
            dragons.put(r.uuid(), r);
            types.add(r.type());
        }
        boolean beep = false;
        // An id in both spawned and discovered is announced twice, each time with the spawn text.
        var notifications = new ArrayList<UUID>(u.spawned());
        notifications.addAll(u.discovered());
        for (var id : notifications) {
            var r = dragons.get(id);
            // Ids with no record in dragons, and types the user excluded, produce no alert.
            if (r == null || !prefs.enabled || !prefs.alerts || !accepted(r)) continue;
            var message = tr(u.spawned().contains(id) ? "spawn" : "discovered",
                    name(r), xyz(r), r.dimension());
            if (MC.f_91074_ != null) MC.f_91074_.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.GREEN));
            notice = message;
            noticeUntil = System.currentTimeMillis() + 8000;
            beep = true;
        }
        if (beep && prefs.sound)
            MC.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.0F));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // Each while loop below drains every press queued for its key since the last tick, so two
        // quick presses act twice.
        if (e.phase != TickEvent.Phase.END || MC.f_91074_ == null) return;
        while (TOGGLE.m_90859_()) toggle();
        while (MENU.m_90859_()) MC.m_91152_(new RadarScreen());
        while (NEXT.m_90859_()) next();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Only server-fed state is reset; types and prefs carry over to the next session.
        dragons.clear();
        selected = null;
        connected = false;
        notice = "";
        noticeUntil = 0;
    }

    // Bresenham line drawn one pixel at a time
    static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Both endpoints are drawn, and a diagonal step moves x and y in one pass. Example from
        // (0,0) to (2,1): dx 2, dy -1, err 1, giving pixels (0,0), (1,1) and (2,1).
        int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        while (true) {
            g.m_280509_(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) return;
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Approximates the circle with 72 chords of 5 degrees that start and end at the top point (cx,
     * cy - radius); the int casts truncate toward zero, so each point lies less than one pixel
     * inside.
     */
    static void circle(GuiGraphics g, int cx, int cy, int radius, int color) {
        int px = cx, py = cy - radius;
        for (int d = 5; d <= 360; d += 5) {
            var a = Math.toRadians(d);
            int x = cx + (int) (Math.sin(a) * radius);
            int y = cy - (int) (Math.cos(a) * radius);
            line(g, px, py, x, y, color);
            px = x;
            py = y;
        }
    }

    /**
     * Angle 0 points up the screen. The tip is 12 pixels out, the base centre 7 pixels back, and
     * the base corners 6 pixels to each side along the perpendicular (sy, -sx); for angle 0 that
     * gives the tip (cx, cy-12) and corners (cx-6, cy+7) and (cx+6, cy+7). A shaft then joins the
     * centre to the tip.
     */
    static void arrow(GuiGraphics g, int cx, int cy, double angle, int color) {
        double sx = Math.sin(angle), sy = -Math.cos(angle);
        int tx = cx + (int) (sx * 12), ty = cy + (int) (sy * 12);
        int bx = cx - (int) (sx * 7), by = cy - (int) (sy * 7);
        line(g, tx, ty, bx + (int) (sy * 6), by - (int) (sx * 6), color);
        line(g, tx, ty, bx - (int) (sy * 6), by + (int) (sx * 6), color);
        line(g, bx + (int) (sy * 6), by - (int) (sx * 6), bx - (int) (sy * 6), by + (int) (sx * 6), color);
        line(g, cx, cy, tx, ty, color);
    }

    /**
     * Needs a loaded player; the result is in radians and is drawn with x from sin and y from
     * -cos, so 0 points up the panel.
     */
    static double angle(double dx, double dz) {
        return RadarMath.relativeBearing(dx, dz, MC.f_91074_.m_146908_());
    }

    static void text(GuiGraphics g, String text, int x, int y, int color, int max) {
        g.m_280056_(MC.f_91062_, MC.f_91062_.m_92834_(text, max), x, y, color, false);
    }

    /**
     * Draws nothing while the HUD is hidden or the radar is disabled. The panel is laid out in
     * unscaled units inside a pushed pose, which must be popped before the notice is drawn at
     * screen scale.
     */
    static void render(GuiGraphics g, int w, int h) {
        if (MC.f_91074_ == null || MC.f_91073_ == null || MC.f_91066_.f_92062_ || !prefs.enabled) return;
        // Caps the scale so the 230x153 panel plus a 12-pixel margin fits; on a screen 200 pixels
        // wide, (200-12)/230 limits it to about 0.82.
        float scale = Math.min(prefs.scale, Math.min((w - 12f) / 230f, (h - 12f) / 153f));
        int pw = 230, ph = 153;
        // Corners 0 and 2 are on the left, 1 and 3 on the right, 0 and 1 at the top, 2 and 3 at
        // the bottom; dividing the screen size by scale keeps the 8-pixel margin in panel units.
        int x = prefs.corner == 0 || prefs.corner == 2 ? 8 : (int) (w / scale) - pw - 8;
        int y = prefs.corner < 2 ? 8 : (int) (h / scale) - ph - 8;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280509_(x, y, x + pw, y + ph, 0xDA08151C);
        g.m_280509_(x, y, x + pw, y + 2, 0xFF55E5AD);
        text(g, "SAINT'S DRAGON RADAR", x + 8, y + 8, 0xFF74F7C2, 214);
        int cx = x + 49, cy = y + 65;
        circle(g, cx, cy, 35, 0xFF427164);
        circle(g, cx, cy, 18, 0xFF244539);
        line(g, cx - 35, cy, cx + 35, cy, 0xFF244539);
        line(g, cx, cy - 35, cx, cy + 35, 0xFF244539);
        String[] labels = {"N", "E", "S", "W"};
        // World X/Z direction for each label, with north being -Z; the labels sit 42 pixels out
        // and rotate with the view.
        double[][] dirs = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        for (int i = 0; i < 4; i++) {
            var a = angle(dirs[i][0], dirs[i][1]);
            g.m_280056_(MC.f_91062_, labels[i], cx + (int) (Math.sin(a) * 42) - 3, cy - (int) (Math.cos(a) * 42) - 4, 0xFFAAC4BD, false);
        }
        var t = target();
        // Dots cover only same-dimension, non-excluded dragons, and the selected one is yellow.
        for (var r : dragons.values()) {
            if (!local(r) || !accepted(r)) continue;
            double dx = r.x() - MC.f_91074_.m_20185_(), dz = r.z() - MC.f_91074_.m_20189_();
            double d = Math.hypot(dx, dz);
            double a = angle(dx, dz);
            // Horizontal distance maps linearly onto at most 32 pixels, so anything beyond range
            // is pinned to the edge: with range 100, a dragon 50 blocks away sits 16 pixels out.
            double radius = Math.min(32, 32 * d / prefs.range);
            int px = cx + (int) (Math.sin(a) * radius);
            int py = cy - (int) (Math.cos(a) * radius);
            int color = r.uuid().equals(selected) ? 0xFFFFCF57 : 0xFF60D9B3;
            g.m_280509_(px - 1, py - 1, px + 2, py + 2, color);
        }
        // The player's arrow always points up because the whole display is view-relative.
        arrow(g, cx, cy, 0, 0xFFFFFFFF);
        text(g, tr("range", prefs.range), x + 12, y + 115, 0xFF829F95, 82);
        text(g, tr("count", filtered().size()), x + 98, y + 28, 0xFFAAC4BD, 124);
        if (!connected) {
            text(g, tr("waiting"), x + 98, y + 45, 0xFFFFCF57, 124);
        } else if (t == null) {
            text(g, tr("empty"), x + 98, y + 45, 0xFFAAC4BD, 124);
        } else {
            text(g, name(t), x + 98, y + 43, 0xFFFFCF57, 124);
            // The arrow and the height only apply in the player's dimension; a target in another
            // dimension shows a notice and its coordinates instead.
            if (local(t)) {
                arrow(g, x + 112, y + 75, angle(t.x() - MC.f_91074_.m_20185_(), t.z() - MC.f_91074_.m_20189_()), 0xFFFFCF57);
                // The square root turns the squared distance into whole blocks.
                text(g, tr("distance", (int) Math.sqrt(distance(t))), x + 132, y + 65, 0xFFFFFFFF, 90);
                int dy = Mth.m_14107_(t.y() - MC.f_91074_.m_20186_());
                text(g, "Y " + (dy >= 0 ? "+" : "") + dy, x + 132, y + 79, 0xFFAAC4BD, 90);
            } else {
                text(g, tr("other_dimension"), x + 98, y + 67, 0xFFFFA968, 124);
            }
            text(g, xyz(t), x + 98, y + 96, 0xFFFFFFFF, 124);
            text(g, t.dimension(), x + 98, y + 110, 0xFFAAC4BD, 124);
        }
        text(g, TOGGLE.m_90863_().getString() + " " + tr("radar") + "  "
                + MENU.m_90863_().getString() + " " + tr("menu") + "  "
                + NEXT.m_90863_().getString() + " " + tr("target"), x + 8, y + 138, 0xFF829F95, 214);
        g.m_280168_().m_85849_();
        // Drawn after the pop at full screen scale, centred above the bottom edge and trimmed to
        // the screen width minus 24 pixels.
        if (System.currentTimeMillis() < noticeUntil) {
            var shown = MC.f_91062_.m_92834_(notice, w - 24);
            int tw = MC.f_91062_.m_92895_(shown);
            g.m_280509_((w - tw) / 2 - 5, h - 65, (w + tw) / 2 + 5, h - 47, 0xDC08151C);
            g.m_280056_(MC.f_91062_, shown, (w - tw) / 2, h - 60, 0xFF74F7C2, false);
        }
    }
}

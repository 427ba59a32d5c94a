/*
 * Builds the client radar settings screen: toggles for radar, alerts, sound, scale, corner and
 * range, plus a paged list. The list shows either per-type filters or the currently filtered
 * targets. Most actions change RadarClient state or this screen's targets and page fields, then
 * call m_232761_. The save helper first writes the preferences to disk. targets and page persist
 * across those calls, while rows is recomputed from f_96544_ each time the widgets are built.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RadarScreen extends Screen {
    /**
     * targets chooses which list the paged rows show. page is zero-based and is clamped whenever
     * the widgets are built.
     */
    private boolean targets;
    private int page, rows;

    RadarScreen() { super(Component.m_237113_("Saint's Dragon Radar")); }

    private String tr(String key, Object... args) { return RadarClient.tr(key, args); }
    private String state(boolean on) { return tr(on ? "on" : "off"); }

    private void button(int x, int y, int width, String label, Runnable action) {
        m_142416_(Button.m_253074_(Component.m_237113_(label), b -> action.run())
                .m_252987_(x, y, width, 20).m_253136_());
    }

    private void save() {
        RadarClient.prefs.save();
        m_232761_();
    }

    @Override protected void m_7856_() {
        int x = f_96543_ / 2 - 150; var p = RadarClient.prefs; rows = Math.max(1,
                Math.min(8, (f_96544_ - 180) / 24));
        button(x, 30, 148, tr("radar") + ": " + state(p.enabled), () -> { RadarClient.toggle(); m_232761_(); });
        button(x + 152, 30, 148, tr("alerts") + ": " + state(p.alerts), () -> { p.alerts = !p.alerts; save(); });
        button(x, 54, 98, tr("sound") + ": " + state(p.sound), () -> { p.sound = !p.sound; save(); });
        button(x + 102, 54, 98, tr("scale", Math.round(p.scale * 100)), () -> {
            // Scale steps by a quarter and wraps from 1.5 back to 0.75, the same bounds that load
            // enforces.
            p.scale = p.scale >= 1.5F ? 0.75F : p.scale + 0.25F; save();
        });
        // Shown to the user as 1..4 while stored as 0..3, and cycled with mod 4.
        button(x + 204, 54, 96, tr("corner", p.corner + 1), () -> { p.corner = (p.corner + 1) % 4; save(); });
        button(x, 78, 148, tr(targets ? "show_filters" : "show_targets"), () -> {
            targets = !targets; page = 0; m_232761_();
        });
        button(x + 152, 78, 148, tr("range", p.range), () -> {
            // Doubles until it reaches 4096, then restarts at 128: 1024 goes to 2048, and 4096
            // goes to 128.
            p.range = p.range >= 4096 ? 128 : p.range * 2; save();
        });

        int total = targets ? RadarClient.filtered().size() : RadarClient.types.size();
        // Ceiling division with a minimum of one page; page is clamped so a list that has shrunk
        // does not leave it past the end. 17 entries over 8 rows give 3 pages.
        int pages = Math.max(1, (total + rows - 1) / rows); page = Math.max(0, Math.min(page, pages - 1));
        if (targets) {
            var visible = RadarClient.filtered();
            for (int i = 0; i < rows && page * rows + i < visible.size(); i++) {
                var record = visible.get(page * rows + i);
                // The selected target gets a "> " marker, and clicking a row makes that target the
                // selected one.
                String prefix = record.uuid().equals(RadarClient.selected) ? "> " : "";
                Button row = m_142416_(Button.m_253074_(Component.m_237113_(prefix + RadarClient.name(record) + " | " +
                        RadarClient.xyz(record)), b -> { RadarClient.selected = record.uuid(); m_232761_(); })
                        .m_252987_(x, 106 + i * 24, 300, 20).m_253136_());
                row.m_257544_(Tooltip.m_257550_(Component.m_237113_(record.dimension() + "\n" +
                        RadarClient.xyz(record) + "\n" + record.uuid())));
            }
        } else {
            var visible = new ArrayList<>(RadarClient.types);
            for (int i = 0; i < rows && page * rows + i < visible.size(); i++) {
                String type = visible.get(page * rows + i);
                boolean on = !p.excluded.contains(type);
                button(x, 106 + i * 24, 300, (on ? "[x] " : "[ ] ") + RadarClient.name(type), () -> {
                    // Set.add returns false when the type is already excluded, so a single call
                    // toggles it: the type is removed in that case and added otherwise.
                    if (!p.excluded.add(type)) p.excluded.remove(type); save();
                });
            }
        }
        // Placed after all the row slots, so its position depends on rows, not on how many entries
        // the page holds.
        int y = 110 + rows * 24; button(x, y, 62, "<", () -> { page = Math.max(0, page - 1); m_232761_(); });
        button(x + 66, y, 62, (page + 1) + "/" + pages + " >", () -> {
            // pages is captured from this build and stays correct until the widgets are built
            // again.
            page = Math.min(pages - 1, page + 1); m_232761_();
        });
        button(x + 132, y, 168, tr("done"), this::m_7379_);
        if (!targets) {
            // "All" clears the exclusions so every type shows, and "None" excludes every known
            // type.
            button(x, y + 24, 148, tr("all"), () -> { p.excluded.clear(); save(); });
            button(x + 152, y + 24, 148, tr("none"), () -> { p.excluded.addAll(RadarClient.types); save(); });
        }
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g); super.m_88315_(g, mouseX, mouseY, partial);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0x74F7C2);
        g.m_280137_(f_96547_, tr("wild_only"), f_96543_ / 2, f_96544_ - 13, 0xAAC4BD);
    }

    @Override public boolean m_7043_() { return false; }
}

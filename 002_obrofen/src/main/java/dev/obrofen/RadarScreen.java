/*
 * Builds and draws a five-tab settings screen: HUD options, per-species filters for each of two
 * dragon mods, a list of tracked dragons to pick as the target, and a structure search panel.
 * m_7856_ lays out the shared tab row and Done button, then hands off to one init method chosen by
 * tab. Labels and enabled flags are computed during init from current state, and most handlers
 * change a field or preference and then call m_232761_, directly or through save, rather than
 * editing widgets in place. The list tabs share rows, page and totalPages through setPages and
 * pagination, and m_88315_ adds headings, the HUD preview and the page counter.
 */
package dev.obrofen;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class RadarScreen extends Screen {
    /**
     * tab is 0 HUD, 1 Saint's, 2 Berk, 3 targets, 4 structures; page is zero-based; rows is set by
     * whichever list init ran last; totalPages starts at 1 so the counter reads "1 / 1" before any
     * list is built; refresh counts ticks on the targets tab.
     */
    private int tab, page, rows, left, bodyWidth, refresh, totalPages = 1;
    /**
     * Y of the first species row; the targets tab also uses it when counting rows.
     */
    private static final int LIST_TOP = 112;

    RadarScreen() { super(Component.m_237113_("Dragon Radar")); }

    private String tr(String key, Object... values) { return RadarClient.tr(key, values); }
    private String state(boolean value) { return tr(value ? "on" : "off"); }

    private Button button(int x, int y, int width, String label, Runnable action) {
        return m_142416_(Button.m_253074_(Component.m_237113_(label), button -> action.run()).m_252987_(x, y, width, 20).m_253136_());
    }

    /**
     * Persists the preferences, then calls m_232761_ so toggled labels such as "[x]" or on/off
     * show the new values.
     */
    private void save() { RadarClient.prefs.save(); m_232761_(); }
    /**
     * Only tabs 1 and 2 reach initSpecies, so tab 1 maps to one mod and tab 2 falls through to the
     * other.
     */
    private String activeMod() { return tab == 1 ? "saintsdragons" : "dragonsofberk"; }
    /**
     * Keeps only types in the mod's namespace whose entity type is registered, sorted by display
     * name, so page slicing is stable between rebuilds.
     */
    private List<String> species(String mod) {
        return RadarClient.types.stream().filter(type -> DragonCatalog.namespace(type).equals(mod))
                .filter(type -> ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(type)))
                .sorted(Comparator.comparing(RadarClient::name)).toList();
    }

    @Override protected void m_7856_() {
        bodyWidth = Math.min(420, f_96543_ - 20);
        left = (f_96543_ - bodyWidth) / 2;
        // The 16 is four 4-pixel gaps between five buttons; with bodyWidth 420 each mod tab gets
        // (420 - 162 - 16) / 2 = 121, and 36 + 121 + 121 + 52 + 74 + 16 = 420.
        int hudWidth = 36, targetsWidth = 52, structuresWidth = 74, modWidth = (bodyWidth - hudWidth - targetsWidth - structuresWidth - 16) / 2, x = left;
        String[] labels = {"HUD", "Saint's", "Berk", tr("targets"), tr("structures")};
        int[] sizes = {hudWidth, modWidth, modWidth, targetsWidth, structuresWidth};
        for (int i = 0; i < labels.length; i++) {
            int next = i;
            // next is a fresh copy of i for the lambda to capture; page resets to 0 so a page
            // number from another list is not carried over.
            Button b = button(x, 32, sizes[i], labels[i], () -> { tab = next; page = 0; m_232761_(); });
            b.f_93623_ = tab != i;
            x += sizes[i] + 4;
        }
        button(left + bodyWidth - 90, f_96544_ - 28, 90, tr("done"), this::m_7379_);
        if (tab == 0) initHud(); else if (tab == 3) initTargets(); else if (tab == 4) initStructures(); else initSpecies();
    }

    private void initHud() {
        RadarPreferences p = RadarClient.prefs;
        int w = (bodyWidth - 4) / 2;
        button(left, 70, w, tr("radar") + ": " + state(p.enabled), () -> { RadarClient.toggle(); m_232761_(); });
        button(left + w + 4, 70, w, tr("chat_alerts") + ": " + state(p.alerts), () -> { p.alerts = !p.alerts; save(); });
        // Cycles 0, 1, 2, 3, then back to 0.
        button(left, 94, w, tr("corner_" + p.corner), () -> { p.corner = (p.corner + 1) % 4; save(); });
        // Doubles each click, 128, 256, ... up to 32768, after which the next click wraps to 128.
        Button range = button(left + w + 4, 94, w, tr("range", p.range), () -> { p.range = p.range >= 32768 ? 128 : p.range * 2; save(); });
        range.m_257544_(Tooltip.m_257550_(Component.m_237113_(tr("range_hint"))));
        RadarSizeSlider size = m_142416_(new RadarSizeSlider(left, 124, bodyWidth));
        size.m_257544_(Tooltip.m_257550_(Component.m_237113_(tr("slider_hint"))));
    }

    private void initSpecies() {
        String mod = activeMod();
        RadarPreferences p = RadarClient.prefs;
        boolean installed = ModList.get().isLoaded(mod);
        // Set.add returns false when the mod is already disabled, so the click removes it instead,
        // toggling membership.
        Button group = button(left, 70, bodyWidth, installed ? tr("track_mod") + ": " + state(!p.disabledMods.contains(mod)) : tr("not_installed"), () -> { if (!p.disabledMods.add(mod)) p.disabledMods.remove(mod); save(); });
        group.f_93623_ = installed;
        List<String> list = species(mod);
        // Leaves 64 pixels below the list for the All/None and arrow rows; with height 300, (300 -
        // 112 - 64) / 24 = 5 rows, and never fewer than 1.
        rows = Math.max(1, (f_96544_ - LIST_TOP - 64) / 24);
        setPages(list.size());
        // Stops at rows entries or at the end of the list, so the last page may be short.
        for (int i = 0; i < rows && page * rows + i < list.size(); i++) {
            String type = list.get(page * rows + i);
            // Same add-or-remove toggle on excluded; "[ ]" marks an excluded species, "[x]" one
            // that is tracked.
            Button b = button(left, LIST_TOP + i * 24, bodyWidth, (p.excluded.contains(type) ? "[ ] " : "[x] ") + RadarClient.name(type), () -> { if (!p.excluded.add(type)) p.excluded.remove(type); save(); });
            b.m_257544_(Tooltip.m_257550_(Component.m_237113_(type)));
        }
        int half = (bodyWidth - 4) / 2;
        // All and None act on every species of the mod, not only the page shown.
        Button all = button(left, f_96544_ - 54, half, tr("all_tab"), () -> { p.excluded.removeAll(list); save(); });
        Button none = button(left + half + 4, f_96544_ - 54, half, tr("none_tab"), () -> { p.excluded.addAll(list); save(); });
        // Both are disabled when the mod is not loaded or has no registered species.
        all.f_93623_ = none.f_93623_ = installed && !list.isEmpty();
        pagination();
    }

    private void initTargets() {
        List<DragonRecord> list = RadarClient.filtered();
        // Target rows start at 76 rather than LIST_TOP, so this count allows more rows; with
        // height 300 it gives (300 - 112 + 4) / 24 = 8.
        rows = Math.max(1, (f_96544_ - LIST_TOP + 4) / 24);
        setPages(list.size());
        for (int i = 0; i < rows && page * rows + i < list.size(); i++) {
            DragonRecord dragon = list.get(page * rows + i);
            String mod = "dragonsofberk".equals(DragonCatalog.namespace(dragon.type())) ? "Berk" : "Saint's";
            // Takes the square root of RadarClient.distance and truncates it, e.g. 2500 gives "50
            // m"; dragons in another dimension show a label instead.
            String distance = RadarClient.local(dragon) ? (int) Math.sqrt(RadarClient.distance(dragon)) + " m" : tr("other_dimension");
            String prefix = dragon.uuid().equals(RadarClient.selected) ? "> " : "";
            String label = prefix + mod + " / " + RadarClient.name(dragon) + " | " + distance;
            // Picking a dragon clears any structure target so the dragon becomes the tracked one;
            // the label is trimmed to fit the button.
            Button b = button(left, 76 + i * 24, bodyWidth, f_96547_.m_92834_(label, bodyWidth - 14), () -> { StructureClient.target = null; RadarClient.selected = dragon.uuid(); m_232761_(); });
            b.m_257544_(Tooltip.m_257550_(Component.m_237113_(RadarClient.name(dragon) + "\n" + DragonCatalog.modName(DragonCatalog.namespace(dragon.type())) + "\nXYZ: " + RadarClient.xyz(dragon) + "\n" + dragon.dimension())));
        }
        pagination();
    }

    /**
     * Called by StructureClient when a catalog or status packet arrives; rebuilds only while the
     * structures tab is showing.
     */
    public void refreshStructures() { if (tab == 4) m_232761_(); }

    private void initStructures() {
        boolean searching = StructureClient.status.state() == StructurePackets.State.SEARCHING;
        StructureRangeSlider range = m_142416_(new StructureRangeSlider(left, 70, bodyWidth));
        // Keeps the slider's own flag and adds the conditions that no search is running and the
        // server has sent an enabled catalog.
        range.f_93623_ = range.f_93623_ && !searching && StructureClient.connected && StructureClient.catalog.enabled();
        range.m_257544_(Tooltip.m_257550_(Component.m_237113_(tr("structure_range_hint"))));
        int half = (bodyWidth - 4) / 2;
        Button stop = button(left, 94, half, tr("cancel_search"), StructureClient::cancel);
        stop.f_93623_ = searching;
        // Clearing the structure target returns tracking to dragons.
        button(left + half + 4, 94, half, tr("track_dragons"), () -> { StructureClient.target = null; m_232761_(); });
        // Rows start at 148 and 40 pixels are kept for the hint and arrows; with height 300, (300
        // - 188) / 24 = 4 rows.
        rows = Math.max(1, (f_96544_ - 148 - 40) / 24);
        setPages(StructureCatalog.ENTRIES.size());
        for (int i = 0; i < rows && page * rows + i < StructureCatalog.ENTRIES.size(); i++) {
            StructureCatalog.Entry entry = StructureCatalog.ENTRIES.get(page * rows + i);
            boolean available = StructureClient.catalog.available().contains(entry.id());
            boolean accepted = StructureClient.accepted(entry.id());
            String mod = "dragonsofberk".equals(DragonCatalog.namespace(entry.id())) ? "Berk" : "Saint's";
            Button b = button(left, 148 + i * 24, bodyWidth, f_96547_.m_92834_(mod + " / " + StructureClient.name(entry.id()), bodyWidth - 14), () -> { StructureClient.start(entry.id()); m_232761_(); });
            // A structure can be started only when connected, search is enabled, the server lists
            // it, the filters accept one of its dragons, and no search is in progress.
            b.f_93623_ = StructureClient.connected && StructureClient.catalog.enabled() && available && accepted && !searching;
            // The filtered message takes priority over unavailable when both apply.
            String warning = !accepted ? tr("structure_filtered") : !available ? tr("structure_unavailable") : tr("structure_click");
            b.m_257544_(Tooltip.m_257550_(Component.m_237113_(StructureClient.name(entry.id()) + "\n" + entry.id() + "\n" + warning)));
        }
        pagination();
    }

    /**
     * Ceiling division with a floor of 1 page, then clamps page into range; e.g. 11 entries at 5
     * rows give 3 pages, and 0 entries give 1 page with page 0.
     */
    private void setPages(int count) { totalPages = Math.max(1, (count + rows - 1) / rows); page = Math.max(0, Math.min(page, totalPages - 1)); }
    private void pagination() {
        // Previous and next sit at the bottom left; the page counter in m_88315_ is drawn just
        // right of them at left + 76.
        Button previous = button(left, f_96544_ - 28, 32, "<", () -> { page--; m_232761_(); });
        Button next = button(left + 36, f_96544_ - 28, 32, ">", () -> { page++; m_232761_(); });
        previous.f_93623_ = page > 0;
        next.f_93623_ = page + 1 < totalPages;
    }

    /**
     * refresh only advances on the targets tab, so that list is rebuilt every 20th tick to keep
     * distances current.
     */
    @Override public void m_86600_() { if (tab == 3 && ++refresh % 20 == 0) m_232761_(); }
    /**
     * Saves preferences on the way out, covering changes not yet saved.
     */
    @Override public void m_7861_() { RadarClient.prefs.save(); super.m_7861_(); }
    @Override public boolean m_7043_() { return false; }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        RadarHud.panel(graphics, left - 6, 5, left + bodyWidth + 6, f_96544_ - 4, 0xEA111824, 0xFF304154);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 13, RadarHud.TEXT);
        if (tab == 0) {
            graphics.m_280137_(f_96547_, tr("hud_settings"), f_96543_ / 2, 57, RadarHud.MUTED);
            graphics.m_280137_(f_96547_, tr("preview"), f_96543_ / 2, 153, RadarHud.MUTED);
            // Fits the HUD to the body width and to the height left below y 198; Math.max(1, ...)
            // keeps the height factor positive on very short windows.
            float natural = Math.min((bodyWidth - 16) / (float) HudLayout.WIDTH, Math.max(1, f_96544_ - 198) / (float) HudLayout.HEIGHT);
            // The preview uses the chosen scale but shrinks further if that would overflow the
            // panel.
            float scale = Math.min(RadarClient.prefs.scale, natural);
            RadarHud.draw(graphics, (f_96543_ - Math.round(HudLayout.WIDTH * scale)) / 2, 167, scale);
        } else if (tab == 4) {
            // Empty when no level is loaded.
            String dimension = RadarClient.MC.f_91073_ == null ? "" : RadarClient.MC.f_91073_.m_46472_().m_135782_().toString();
            graphics.m_280137_(f_96547_, f_96547_.m_92834_(tr("structure_dimension", dimension), bodyWidth), f_96543_ / 2, 57, RadarHud.MUTED);
            String status = !StructureClient.connected ? tr("waiting") : !StructureClient.catalog.enabled() ? tr("search_disabled") : StructureClient.message();
            List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(status), bodyWidth - 8);
            // At most two wrapped lines of status are drawn, so longer messages are cut off.
            for (int i = 0; i < Math.min(2, lines.size()); i++) graphics.m_280649_(f_96547_, lines.get(i), left + 4, 119 + i * 10, RadarHud.GOLD, false);
            graphics.m_280137_(f_96547_, f_96547_.m_92834_(tr("structure_hint"), bodyWidth), f_96543_ / 2, f_96544_ - 42, RadarHud.MUTED);
        } else if (tab == 3) {
            graphics.m_280137_(f_96547_, tr("choose_target"), f_96543_ / 2, 59, RadarHud.MUTED);
            if (RadarClient.filtered().isEmpty()) graphics.m_280137_(f_96547_, tr("empty"), f_96543_ / 2, 100, RadarHud.TEXT);
        } else {
            graphics.m_280137_(f_96547_, DragonCatalog.modName(activeMod()), f_96543_ / 2, 57, DragonCatalog.color(activeMod() + ":"));
            graphics.m_280137_(f_96547_, tr("filter_hint"), f_96543_ / 2, 97, RadarHud.MUTED);
        }
        if (tab != 0) graphics.m_280056_(f_96547_, (page + 1) + " / " + totalPages, left + 76, f_96544_ - 22, RadarHud.MUTED, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double scroll) {
        if (tab != 0 && scroll != 0) {
            // Scrolling down (negative) moves to the next page, up to the previous, clamped to the
            // valid range; an event that would not change the page goes to super.
            int next = Math.max(0, Math.min(totalPages - 1, page + (scroll < 0 ? 1 : -1)));
            if (next != page) { page = next; m_232761_(); return true; }
        }
        return super.m_6050_(mouseX, mouseY, scroll);
    }
}

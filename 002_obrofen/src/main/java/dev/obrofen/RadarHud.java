/*
 * Draws the radar overlay. renderOverlay decides whether it should appear at all and where, using
 * HudLayout. draw then paints, at that position and scale, a header, a circular radar of records
 * and an optional structure target, an info panel, and a footer with counts and key hints. Radar
 * positions come from bearing, which passes a world offset and a value read from the player to
 * RadarMath.relativeBearing, and from a distance scale based on the preferred range. The line,
 * circle, diamond and arrow helpers build every shape from one-pixel fills, so they share one
 * drawing path.
 */
package dev.obrofen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class RadarHud
{
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Shared ARGB colours with a full 0xFF alpha byte; they are package-visible so other radar
     * classes can reuse them.
     */
    static final int TEXT = 0xFFF1F5FA;
    static final int MUTED = 0xFF96A8BC;
    static final int GOLD = 0xFFFFD475;

    private RadarHud()
    {
    }

    public static void renderOverlay(GuiGraphics graphics, int width, int height)
    {
        // Returns early in any of these cases: the player or level field is unset, the options
        // flag is set, the radar is disabled in preferences, or RadarScreen is the open screen.
        if (MC.f_91074_ == null || MC.f_91073_ == null || MC.f_91066_.f_92062_ || !RadarClient.prefs.enabled || MC.f_91080_ instanceof RadarScreen)
            return;
        // HudLayout turns the screen size, preferred scale and corner index into the top-left
        // point and scale that draw uses.
        var placement = HudLayout.place(width, height, RadarClient.prefs.scale, RadarClient.prefs.corner);
        draw(graphics, placement.x(), placement.y(), placement.scale());
    }

    static void draw(GuiGraphics graphics, int left, int top, float scale)
    {
        // draw is package-visible and reads the player's position below, so it repeats the null
        // guard for callers that skip renderOverlay.
        if (MC.f_91074_ == null || MC.f_91073_ == null) return;
        var structureTarget = StructureClient.activeTarget();
        // These calls take left, top and scale, so every fixed coordinate below is placed and
        // sized by the layout. The call at the very end of draw must stay paired with the first
        // one here.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(left, top, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);

        panel(graphics, 0, 0, HudLayout.WIDTH, HudLayout.HEIGHT, 0xE8111824, 0xFF304154);
        graphics.m_280509_(1, 1, 263, 28, 0xEF192638);
        // Status square: green while RadarClient.connected is true, gold otherwise.
        graphics.m_280509_(10, 11, 15, 16, RadarClient.connected ? 0xFF67E5AC : GOLD);
        text(graphics, "DRAGON RADAR", 22, 9, 145, TEXT);
        // The header badge switches to the structure wording whenever a structure target is
        // active.
        text(graphics, RadarClient.tr(structureTarget == null ? "wild_badge" : "structure_badge"), 187, 9, 67, 0xFF67E5AC);

        int centerX = 56;
        int centerY = 84;
        // Three rings with radii 40, 26 and 13 around (56, 84), plus a crosshair spanning the
        // outer ring.
        circle(graphics, centerX, centerY, 40, 0xFF527087);
        circle(graphics, centerX, centerY, 26, 0xFF2D4054);
        circle(graphics, centerX, centerY, 13, 0xFF26364A);
        line(graphics, centerX - 40, centerY, centerX + 40, centerY, 0xFF27384B);
        line(graphics, centerX, centerY - 40, centerX, centerY + 40, 0xFF27384B);
        String[] labels = {"N", "E", "S", RadarClient.tr("west")};
        // Unit offsets for north, east, south and west go through bearing, so the labels turn with
        // the player. A label with bearing 0 lands at x 56 - 3 = 53, y 84 - 48 - 4 = 32, above the
        // outer ring.
        double[][] dirs = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        for (int i = 0; i < dirs.length; i++)
        {
            double bearing = bearing(dirs[i][0], dirs[i][1]);
            text(graphics, labels[i], centerX + (int) (Math.sin(bearing) * 48) - 3, centerY - (int) (Math.cos(bearing) * 48) - 4, 10, MUTED);
        }

        var records = RadarClient.filtered();
        // When a structure target is active there is no selected record, so the record marker and
        // the record info panel below are both suppressed.
        var selected = structureTarget == null ? RadarClient.target() : null;
        // Counts only the records that pass RadarClient.local. The footer shows this number beside
        // the full filtered size.
        int local = 0;
        for (var record : records)
        {
            if (!RadarClient.local(record)) continue;
            local++;
            double dx = record.x() - MC.f_91074_.m_20185_();
            double dz = record.z() - MC.f_91074_.m_20189_();
            double bearing = bearing(dx, dz);
            // Distance is scaled so the preferred range maps to 37 pixels, and it is capped there,
            // just inside the 40-pixel ring. With range 512, a record 256 blocks away is drawn
            // 18.5 px out, and one 2000 blocks away is pinned at 37.
            double distance = Math.min(37.0D, 37.0D * Math.hypot(dx, dz) / RadarClient.prefs.range);
            int px = centerX + (int) (Math.sin(bearing) * distance);
            int py = centerY - (int) (Math.cos(bearing) * distance);
            // The selected record gets a line from the centre and a gold diamond. Every other
            // record is a 3x3 square in its type colour.
            if (structureTarget == null && record.uuid().equals(RadarClient.selected))
            {
                line(graphics, centerX, centerY, px, py, 0xFF7D6943);
                diamond(graphics, px, py, 4, GOLD);
            }
            else
                graphics.m_280509_(px - 1, py - 1, px + 2, py + 2, DragonCatalog.color(record.type()));
        }

        // The structure is plotted only when StructureClient.local accepts it.
        if (structureTarget != null && StructureClient.local(structureTarget))
        {
            double dx = structureTarget.x() - MC.f_91074_.m_20185_();
            double dz = structureTarget.z() - MC.f_91074_.m_20189_();
            double bearing = bearing(dx, dz);
            // The cap here is 35 rather than 37, so the 3-pixel box drawn around the point (35 + 3
            // = 38) stays inside the 40-pixel ring.
            double distance = Math.min(35.0D, 35.0D * Math.hypot(dx, dz) / RadarClient.prefs.range);
            int px = centerX + (int) (Math.sin(bearing) * distance);
            int py = centerY - (int) (Math.cos(bearing) * distance);
            line(graphics, centerX, centerY, px, py, 0xFF7D6943);
            line(graphics, px - 3, py - 3, px + 3, py - 3, GOLD);
            line(graphics, px + 3, py - 3, px + 3, py + 3, GOLD);
            line(graphics, px + 3, py + 3, px - 3, py + 3, GOLD);
            line(graphics, px - 3, py + 3, px - 3, py - 3, GOLD);
        }
        // Fixed marker at the centre. Angle 0 points straight up, the same way a bearing of 0 is
        // plotted.
        arrow(graphics, centerX, centerY, 0, 5, TEXT);
        text(graphics, RadarClient.tr("range_short", RadarClient.prefs.range), 12, 138, 90, MUTED);

        panel(graphics, 113, 36, 254, 137, 0xA10C111B, 0xFF26374B);
        // Info panel priority: an active structure target first, then a waiting message while
        // disconnected, then the empty hint when nothing is selected, and otherwise the selected
        // record.
        if (structureTarget != null)
        {
            int accent = DragonCatalog.color(structureTarget.structure());
            // A 3-pixel accent strip in the target's colour runs down the panel's left edge.
            graphics.m_280509_(113, 36, 116, 137, accent);
            wrapped(graphics, StructureClient.name(structureTarget.structure()), 122, 43, 122, 2, TEXT);
            text(graphics, DragonCatalog.modName(DragonCatalog.namespace(structureTarget.structure())), 122, 67, 122, accent);
            if (StructureClient.local(structureTarget))
            {
                double dx = structureTarget.x() - MC.f_91074_.m_20185_();
                double dz = structureTarget.z() - MC.f_91074_.m_20189_();
                // Within one block horizontally there is no useful direction, so a diamond
                // replaces the arrow.
                if (Math.hypot(dx, dz) >= 1.0D) arrow(graphics, 133, 96, bearing(dx, dz), 10, GOLD);
                else diamond(graphics, 133, 96, 4, GOLD);
                text(graphics, RadarClient.tr("distance", (int) StructureClient.distance(structureTarget)), 150, 86, 95, GOLD);
                int dy = Mth.m_14107_(structureTarget.y() - MC.f_91074_.m_20186_());
                // A plus sign is added for zero and above, while negatives keep their own minus:
                // dy 5 shows "Y +5", 0 shows "Y +0", -12 shows "Y -12".
                text(graphics, "Y " + (dy >= 0 ? "+" : "") + dy, 150, 100, 95, MUTED);
            }
            else
                wrapped(graphics, RadarClient.tr("other_dimension"), 122, 86, 122, 2, GOLD);
            text(graphics, structureTarget.x() + ", " + structureTarget.y() + ", " + structureTarget.z(), 122, 114, 124, TEXT);
            text(graphics, structureTarget.dimension(), 122, 126, 124, MUTED);
        }
        else if (!RadarClient.connected)
            wrapped(graphics, RadarClient.tr("waiting"), 122, 50, 122, 3, GOLD);
        else if (selected == null)
        {
            wrapped(graphics, RadarClient.tr("empty"), 122, 50, 122, 3, TEXT);
            wrapped(graphics, RadarClient.tr("empty_hint"), 122, 89, 122, 3, MUTED);
        }
        else
        {
            int accent = DragonCatalog.color(selected.type());
            graphics.m_280509_(113, 36, 116, 137, accent);
            wrapped(graphics, RadarClient.name(selected), 122, 43, 122, 2, TEXT);
            text(graphics, DragonCatalog.modName(DragonCatalog.namespace(selected.type())), 122, 67, 122, accent);
            if (RadarClient.local(selected))
            {
                double dx = selected.x() - MC.f_91074_.m_20185_();
                double dz = selected.z() - MC.f_91074_.m_20189_();
                if (Math.hypot(dx, dz) >= 1D) arrow(graphics, 133, 96, bearing(dx, dz), 10, GOLD);
                else diamond(graphics, 133, 96, 4, GOLD);
                // Unlike the structure branch, the value from RadarClient.distance passes through
                // Math.sqrt before it is cut to an int.
                text(graphics, RadarClient.tr("distance", (int) Math.sqrt(RadarClient.distance(selected))), 150, 86, 95, GOLD);
                int dy = Mth.m_14107_(selected.y() - MC.f_91074_.m_20186_());
                text(graphics, "Y " + (dy >= 0 ? "+" : "") + dy, 150, 100, 95, MUTED);
            }
            else
                wrapped(graphics, RadarClient.tr("other_dimension"), 122, 86, 122, 2, GOLD);
            text(graphics, RadarClient.xyz(selected), 122, 114, 124, TEXT);
            text(graphics, selected.dimension(), 122, 126, 124, MUTED);
        }

        text(graphics, structureTarget == null ? RadarClient.tr("counts", local, records.size())
                : RadarClient.tr("structure_presence"),
                113, 144, 142, MUTED);
        graphics.m_280509_(8, 158, 256, 159, 0xFF293A4C);
        // The footer is built from RadarClient.TOGGLE, MENU and NEXT, each followed by its
        // translated action word and separated by three spaces. text then clips it to 244 pixels.
        String keys = RadarClient.TOGGLE.m_90863_().getString() + " " + RadarClient.tr("radar")
                + "   " + RadarClient.MENU.m_90863_().getString() + " " + RadarClient.tr("menu")
                + "   " + RadarClient.NEXT.m_90863_().getString() + " " + RadarClient.tr("target");
        text(graphics, keys, 10, 163, 244, MUTED);
        graphics.m_280168_().m_85849_();
    }

    private static double bearing(double dx, double dz)
    {
        // Every radar and arrow angle goes through here, so the compass labels, the record points
        // and the info arrow all share one reference direction.
        return RadarMath.relativeBearing(dx, dz, MC.f_91074_.m_146908_());
    }

    static void panel(GuiGraphics graphics, int x1, int y1, int x2, int y2, int fill, int edge)
    {
        // The edge colour covers the whole box first, and the fill is then drawn one pixel in on
        // every side. That leaves only a one-pixel border in the edge colour.
        graphics.m_280509_(x1, y1, x2, y2, edge);
        graphics.m_280509_(x1 + 1, y1 + 1, x2 - 1, y2 - 1, fill);
    }

    private static void wrapped(GuiGraphics graphics, String value, int x, int y, int width, int maxLines, int color)
    {
        List<FormattedCharSequence> lines = MC.f_91062_.m_92923_(Component.m_237113_(value), width);
        // Lines past maxLines are dropped without any marker. Each kept line sits 10 pixels below
        // the previous one.
        for (int i = 0; i < Math.min(maxLines, lines.size()); i++)
            graphics.m_280649_(MC.f_91062_, lines.get(i), x, y + i * 10, color, false);
    }

    private static void text(GuiGraphics graphics, String value, int x, int y, int width, int color)
    {
        // A negative width is raised to 0 before it is passed with the string to the font call.
        graphics.m_280056_(MC.f_91062_, MC.f_91062_.m_92834_(value, Math.max(0, width)), x, y, color, false);
    }

    // Bresenham line drawn one pixel at a time
    private static void line(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color)
    {
        int dx = Math.abs(x1 - x0);
        int sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        // dy is stored negative, so err starts as dx - |dy|. A step can move x, y or both. From
        // (0,0) to (2,1) the pixels plotted are (0,0), (1,1) and (2,1).
        int err = dx + dy;
        while (true)
        {
            graphics.m_280509_(x0, y0, x0 + 1, y0 + 1, color);
            // Both endpoints are drawn, and the loop stops only on reaching (x1, y1) exactly.
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy)
            {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx)
            {
                err += dx;
                y0 += sy;
            }
        }
    }

    private static void circle(GuiGraphics graphics, int centerX, int centerY, int radius, int color)
    {
        int lastX = centerX;
        int lastY = centerY - radius;
        // Ninety 4-degree chords start from the top point. At 360 degrees the truncated sine is 0,
        // so the last chord closes back onto the start point.
        for (int degrees = 4; degrees <= 360; degrees += 4)
        {
            double angle = Math.toRadians(degrees);
            int x = centerX + (int) (Math.sin(angle) * radius);
            int y = centerY - (int) (Math.cos(angle) * radius);
            line(graphics, lastX, lastY, x, y, color);
            lastX = x;
            lastY = y;
        }
    }

    private static void diamond(GuiGraphics graphics, int centerX, int centerY, int radius, int color)
    {
        // Four edges join the points that lie radius pixels above, right, below and left of the
        // centre.
        line(graphics, centerX, centerY - radius, centerX + radius, centerY, color);
        line(graphics, centerX + radius, centerY, centerX, centerY + radius, color);
        line(graphics, centerX, centerY + radius, centerX - radius, centerY, color);
        line(graphics, centerX - radius, centerY, centerX, centerY - radius, color);
    }

    private static void arrow(GuiGraphics graphics, int x, int y, double angle, int size, int color)
    {
        double dx = Math.sin(angle);
        double dy = -Math.cos(angle);
        int tipX = x + (int) (dx * size);
        int tipY = y + (int) (dy * size);
        // The base sits 0.55 * size behind the centre, and the barbs spread 0.6 * size to each
        // side. For size 10 at angle 0 the tip is at (x, y-10), the barbs end at (x±6, y+5), and a
        // shaft runs from the centre to the tip.
        int baseX = x - (int) (dx * size * .55D);
        int baseY = y - (int) (dy * size * .55D);
        int sideX = (int) (dy * size * .6D);
        int sideY = (int) (dx * size * .6D);
        line(graphics, tipX, tipY, baseX + sideX, baseY - sideY, color);
        line(graphics, tipX, tipY, baseX - sideX, baseY + sideY, color);
        line(graphics, baseX + sideX, baseY - sideY, baseX - sideX, baseY + sideY, color);
        line(graphics, x, y, tipX, tipY, color);
    }
}

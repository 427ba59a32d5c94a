/*
 * Slider for the structure search radius, bounded by the catalog's maxRadius as read when the
 * slider is built, so a later catalog does not change an open slider. Each move writes the radius
 * to RadarClient.prefs, and the prefs are saved in m_7691_.
 */
package dev.obrofen;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public final class StructureRangeSlider extends AbstractSliderButton {
    private final int maximum = StructureClient.catalog.maxRadius();
    public StructureRangeSlider(int x, int y, int width) {
        super(x, y, width, 20, Component.m_237119_(), 0.0);
        int radius = SearchGeometry.clampRadius(RadarClient.prefs.structureRadius, maximum);
        // The clamped radius r becomes (r - MIN_RADIUS) / (maximum - MIN_RADIUS). When maximum is
        // not above MIN_RADIUS, the value is fixed at 0.0 and f_93623_ is false, which also avoids
        // a zero or negative divisor.
        f_93577_ = maximum <= SearchGeometry.MIN_RADIUS ? 0.0 : (double)(radius - SearchGeometry.MIN_RADIUS) / (maximum - SearchGeometry.MIN_RADIUS);
        f_93623_ = maximum > SearchGeometry.MIN_RADIUS;
        // Sets the label once so it shows the starting radius.
        m_5695_();
    }
    private int radius() { return SearchGeometry.radiusFromSlider(f_93577_, maximum); }
    @Override protected void m_5695_() { m_93666_(Component.m_237113_(RadarClient.tr("search_radius", radius()))); }
    @Override protected void m_5697_() { RadarClient.prefs.structureRadius = radius(); }
    @Override public void m_7691_(double mouseX, double mouseY) { super.m_7691_(mouseX, mouseY); RadarClient.prefs.save(); }
}

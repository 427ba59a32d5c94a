/*
 * Slider that sets the HUD scale, translating between its 0..1 position and a scale through
 * HudLayout and showing the scale as a percentage. Dragging or clicking updates
 * RadarClient.prefs.scale through m_5697_ and saves afterwards, while the left and right keys step
 * the scale itself by 0.01 and save at once.
 */
package dev.obrofen;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class RadarSizeSlider extends AbstractSliderButton {
    public RadarSizeSlider(int x, int y, int width) {
        super(x, y, width, 20, Component.m_237119_(), HudLayout.sliderFromScale(RadarClient.prefs.scale));
        // Sets the label once, so it shows the saved scale before any movement.
        m_5695_();
    }

    @Override protected void m_5695_() {
        // Shows the scale as a whole percentage, e.g. 1.25 becomes 125.
        m_93666_(Component.m_237113_(RadarClient.tr("scale", Math.round(HudLayout.scaleFromSlider(f_93577_) * 100))));
    }

    @Override protected void m_5697_() { RadarClient.prefs.scale = HudLayout.scaleFromSlider(f_93577_); }

    @Override public void m_7691_(double mouseX, double mouseY) {
        super.m_7691_(mouseX, mouseY);
        RadarClient.prefs.save();
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (m_93696_() && (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT)) {
            // Steps in scale units rather than slider units, so each press changes the percentage
            // by one, clamped by HudLayout.clampScale.
            float next = HudLayout.clampScale(HudLayout.scaleFromSlider(f_93577_) + (keyCode == GLFW.GLFW_KEY_RIGHT ? 0.01F : -0.01F));
            // The clamped scale is mapped back so the slider position, label and preference all
            // agree.
            f_93577_ = HudLayout.sliderFromScale(next);
            m_5695_();
            m_5697_();
            RadarClient.prefs.save();
            return true;
        }
        boolean consumed = super.m_7933_(keyCode, scanCode, modifiers);
        // Other keys save only when super consumed them.
        if (consumed) RadarClient.prefs.save();
        return consumed;
    }
}

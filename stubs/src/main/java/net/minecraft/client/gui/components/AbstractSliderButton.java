package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1: a click sets the value from the mouse; left/right move it when focused. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override public void m_5716_(double mouseX, double mouseY) { setValue((mouseX - (m_252754_() + 4)) / (width - 8)); }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || keyCode != 262 && keyCode != 263) return false;
        setValue(f_93577_ + (keyCode == 263 ? -1.0 : 1.0) / (width - 8));
        return true;
    }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0, Math.min(1, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}

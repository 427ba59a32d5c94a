package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1: a box with a label; greyed when inactive. */
public abstract class AbstractWidget {
    private final int x, y;
    protected final int width, height;
    public boolean f_93623_ = true;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public void m_93666_(Component message) { this.message = message; }

    public Component m_6035_() { return message; }

    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    public Tooltip getTooltip() { return tooltip; }

    public boolean m_93696_() { return focused; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_5953_(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }

    /**
     * Ignores the button and plays no sound, unlike the game, which takes only the left button and
     * plays the click sound first.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !m_5953_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) {}

    /**
     * The game answers other buttons with false; here every release runs m_7691_ and returns true.
     */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7691_(mouseX, mouseY);
        return true;
    }

    public void m_7691_(double mouseX, double mouseY) {}

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, f_93623_ ? 0xFFA0A0A0 : 0xFF505050);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, f_93623_ ? 0xFF3C3C3C : 0xFF242424);
        var font = Minecraft.m_91087_().f_91062_;
        String label = font.m_92834_(message.getString(), width - 6);
        graphics.m_280056_(font, label, x + (width - font.m_92895_(label)) / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}

package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft 1.20.1: paints into an image through the pose and keeps the strings drawn. */
public class GuiGraphics {
    private static final java.awt.Font TEXT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    /** Host: every string drawn, in order. */
    public final List<String> strings = new ArrayList<>();

    public GuiGraphics(int width, int height) { image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); }

    /** Host: the picture painted so far. */
    public BufferedImage image() { return image; }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = paint(color);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    /**
     * The shadow flag is ignored here, unlike the game, which also draws a darker offset copy when
     * it is true.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(text);
        // As in the game, text colours without alpha are drawn opaque
        Graphics2D g = paint((color & 0xFC000000) == 0 ? color | 0xFF000000 : color);
        g.setFont(TEXT);
        g.drawString(text, x, y + 8);
        g.dispose();
        return x + font.m_92895_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { m_280137_(font, text.getString(), centerX, y, color); }

    private Graphics2D paint(int argb) {
        Graphics2D g = image.createGraphics();
        g.setTransform(pose.transform());
        g.setColor(new Color(argb, true));
        return g;
    }
}

package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft 1.20.1: one fixed advance of 6 pixels per character. */
public class Font {
    public static final int ADVANCE = 6;

    public int m_92895_(String text) { return text.length() * ADVANCE; }

    public String m_92834_(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width) / ADVANCE)); }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        int max = Math.max(1, width / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                String line = rest.substring(0, cut > 0 ? cut : max);
                lines.add(() -> line);
                rest = rest.substring(line.length()).stripLeading();
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }
}

package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1: a key binding that counts its clicks. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
        ALL.add(this);
    }

    /** Host: a press of that key, counted by every mapping bound to it. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clicks++;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /**
     * Code as character, not the game's localized name.
     */
    public Component m_90863_() { return Component.m_237113_(Character.toString(key)); }
}

package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Stand-in for Minecraft 1.20.1: keeps and prints what was played. */
public class SoundManager {
    /** Host: every sound played. */
    public final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        System.out.println("[sound] " + sound);
    }
}

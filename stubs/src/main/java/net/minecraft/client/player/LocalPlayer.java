package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.20.1. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID id) { super(level, id); }
}

package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.20.1. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, UUID id) { super(level, id); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
}

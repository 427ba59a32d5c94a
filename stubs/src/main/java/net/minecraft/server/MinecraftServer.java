package net.minecraft.server;

import java.util.function.BooleanSupplier;

import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Stand-in for Minecraft 1.20.1: the integrated server of this JVM. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer() { ServerLifecycleHooks.handleServerAboutToStart(this); }

    public PlayerList m_6846_() { return playerList; }

    /** Host: one server tick (tickServer). */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}

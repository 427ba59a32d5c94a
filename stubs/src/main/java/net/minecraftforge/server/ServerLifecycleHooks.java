package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge 47. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    /**
     * No stop hook clears it here, unlike Forge.
     */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }

    public static MinecraftServer getCurrentServer() { return currentServer; }
}

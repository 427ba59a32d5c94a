package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 47. */
public class ClientPlayerNetworkEvent extends Event {
    /**
     * Carries no player or connection, unlike Forge.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}

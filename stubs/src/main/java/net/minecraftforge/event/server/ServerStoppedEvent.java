package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 47. */
public class ServerStoppedEvent extends Event {
}

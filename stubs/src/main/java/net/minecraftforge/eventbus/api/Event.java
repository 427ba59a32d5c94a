package net.minecraftforge.eventbus.api;

/** Stand-in for Forge 47. */
public class Event {
}

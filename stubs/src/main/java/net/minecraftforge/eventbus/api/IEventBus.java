package net.minecraftforge.eventbus.api;

/** Stand-in for Forge 47. */
public interface IEventBus {
    /** An instance registers its @SubscribeEvent methods, a Class its static ones. */
    void register(Object target);

    boolean post(Event event);
}

package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 47. */
public class NetworkEvent extends Event {
    /**
     * Lacks Forge's enqueueWork and getDirection.
     */
    public static class Context {
        private final ServerPlayer sender;
        private boolean handled;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        public void setPacketHandled(boolean handled) { this.handled = handled; }
    }
}

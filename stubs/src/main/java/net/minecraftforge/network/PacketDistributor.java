package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge 47: only the one-player target. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(input); }

    public static final class PacketTarget {
        private final Supplier<?> target;

        PacketTarget(Supplier<?> target) { this.target = target; }

        /** Host: whom the message is for. */
        public Object target() { return target.get(); }
    }
}

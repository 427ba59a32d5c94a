package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for Forge 47: every message goes through its encoder into a buffer and back through its decoder.
 * A message to a player reaches the client of this JVM when that is its own player; one to the server arrives
 * with the matching ServerPlayer as sender.
 */
public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        var client = Minecraft.m_91087_().f_91074_;
        var player = (ServerPlayer) target.target();
        // A message for any player but this JVM's own client player is encoded and then dropped,
        // with no network send as Forge would make.
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, client != null && client.m_20148_().equals(player.m_20148_()), null);
    }

    public void sendToServer(Object message) {
        var client = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server or no client player, the message is encoded and then dropped.
        ServerPlayer sender = server == null || client == null ? null : server.m_6846_().m_11259_(client.m_20148_());
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender != null, sender);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object message, NetworkDirection direction, boolean reaches, ServerPlayer sender) {
        var sent = (MessageBuilder<Object>) byType.get(message.getClass());
        if (sent == null || sent.direction != direction) throw new IllegalArgumentException("No " + direction + " message " + message.getClass());
        var buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(sent.id);
        sent.encoder.accept(message, buffer);
        if (!reaches) return;
        var received = (MessageBuilder<Object>) byId.get(buffer.m_130242_());
        Object decoded = received.decoder.apply(buffer);
        var context = new NetworkEvent.Context(sender);
        // Runs the handler at once on the calling thread, where Forge's consumerMainThread passes
        // it to the main thread.
        received.consumer.accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byId.putIfAbsent(id, this) != null) throw new IllegalStateException("Message id " + id + " is taken");
            channel.byType.put(type, this);
        }
    }
}

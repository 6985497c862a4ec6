// Stand-in for Forge's SimpleChannel: a message channel. Sending runs the message's encoder into a
// FriendlyByteBuf, rebuilds it with its decoder and hands the copy to its handler with a Context,
// as the receiving side would. One process plays both sides: messages to the server come from the
// local client's player; messages to a player reach the local client if it is that player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Ids and directions only matter on a real connection; here a message is known by its class. */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type);
    }

    /** Client to server: handled on the server with the local client's player as sender. */
    public <M> void sendToServer(M message) {
        Player clientPlayer = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (clientPlayer == null || server == null) return;
        ServerPlayer sender = server.m_6846_().m_11259_(clientPlayer.m_20148_());
        if (sender == null) return;
        deliver(message, new NetworkEvent.Context(sender));
    }

    /** Server to client: handled on the client when the local client plays one of the target players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Player clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null) return;
        for (ServerPlayer player : target.players()) {
            if (player.m_20148_().equals(clientPlayer.m_20148_())) {
                deliver(message, new NetworkEvent.Context(null));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder().accept(message, buf);
        M received = m.decoder().apply(buf);
        buf.release();
        context.enqueueWork(() -> m.consumer().accept(received, () -> context));
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the main thread (here: at once) and the message counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                handler.accept(msg, ctx);
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.messages.put(type, new Message<>(encoder, decoder, consumer));
        }
    }
}

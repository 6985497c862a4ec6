// Stand-in for Forge's SimpleChannel: a message channel. Sending writes the message's id (its
// discriminator) and runs its encoder into a FriendlyByteBuf; the receiving side reads the id back,
// rebuilds the message with that id's decoder and hands it to its handler with a Context. One
// process plays both sides: messages to the server come from the local client's player; messages
// to a player reach the local client if it is that player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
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
    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> messages = new TreeMap<>();
    private final Map<Class<?>, Integer> ids = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** The id is the message's discriminator on the wire; the direction only matters on a real connection. */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id);
    }

    /** The registered message types by id, in id order. */
    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> types = new TreeMap<>();
        messages.forEach((id, m) -> types.put(id, m.type()));
        return types;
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
        Integer id = ids.get(message.getClass());
        if (id == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(id);
        ((Message<M>) messages.get(id)).encoder().accept(message, buf);
        Message<M> m = (Message<M>) messages.get(buf.m_130242_());
        M received = m.decoder().apply(buf);
        buf.release();
        context.enqueueWork(() -> m.consumer().accept(received, () -> context));
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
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
            channel.messages.put(id, new Message<>(type, encoder, decoder, consumer));
            channel.ids.put(type, id);
        }
    }
}

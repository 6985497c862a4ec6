/*
 * Sets up one Forge SimpleChannel for the mod, registers 30 packet types on it, and offers two
 * helpers for sending packets to the server or to a single player. register() gives each type an
 * encoder, a decoder and a handler that runs on the main game thread. Ids come from a shared
 * counter in call order, so both sides must run the same registration sequence for the numbers to
 * match. register() must finish before either send helper is used, because both read the channel
 * field, which register() sets only as its last step.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.AllyMarkerSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.CardPoolSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.CardRevealPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.DeckActionPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MaterializeTakePacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MillenniumEyeMarkPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MillenniumSightPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MirrorForceFlashPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MirrorForcePromptPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MirrorForceResponsePacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MultiplySelectPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.OpenCardBoxPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.OpponentMarkerSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.PhoenixFeatherConfirmPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.PhoenixFeatherRequestPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.PhoenixFeatherSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestGraveyardMobsPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestGraveyardViewPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestMaterializeSelectPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestMultiplyTargetsPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.ReviveMobPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncGraveyardMobsPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncGraveyardViewPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncMaterializeSelectPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncMultiplyTargetsPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncTributeCandidatesPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.ToggleDuelModePacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.ToggleMaterializePacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.TributeCancelPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.TributeConfirmPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds only static state and static methods, so there is one channel and one id counter for the
 * whole game process.
 */
public class ModMessages {
    /**
     * Stays null until the final statement of register(); a send helper called before then
     * dereferences null and throws NullPointerException.
     */
    private static SimpleChannel INSTANCE;

    /**
     * Counter behind nextId(); it starts at 0 and ends at 30 after one full register() run, since
     * each of the 30 registrations takes exactly one value.
     */
    private static int id = 0;
    /**
     * Serves as this side's advertised protocol version and as the only version accepted from the
     * other side; a peer reporting any other string fails the equals test and is refused on the
     * channel.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Post-increment hands out the current value and then bumps the counter, so the first call
     * returns 0 and the next returns 1. Because the method is public, any extra call made before
     * or during register() shifts the ids of every packet registered after it.
     */
    public static int nextId() {
        return id++;
    }

    /**
     * Each registration is a builder chain: a class, an id from nextId(), a direction, and then
     * encoder, decoder and consumerMainThread before add() commits it. The order of these calls
     * fixes each packet's wire id, so inserting or moving a registration renumbers everything
     * after it.
     */
    public static void register() {
        // The channel id combines the mod namespace with the path "main". The version supplier and
        // the two equals predicates give the version this side reports and the checks applied to
        // the other side's version.
        SimpleChannel net = NetworkRegistry.newSimpleChannel(
                ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        // Takes id 0. PLAY_TO_SERVER restricts this type to client-to-server traffic. The decoder
        // is the class's buffer constructor, and consumerMainThread runs handle on the main thread
        // instead of the network thread.
        net.messageBuilder(RequestGraveyardMobsPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestGraveyardMobsPacket::encode)
                .decoder(RequestGraveyardMobsPacket::new)
                .consumerMainThread(RequestGraveyardMobsPacket::handle)
                .add();

        // Takes id 1. It is registered for the opposite direction, server to client, so it is
        // decoded and handled on the client.
        net.messageBuilder(SyncGraveyardMobsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncGraveyardMobsPacket::encode)
                .decoder(SyncGraveyardMobsPacket::new)
                .consumerMainThread(SyncGraveyardMobsPacket::handle)
                .add();

        // Ids 2 to 4 are consecutive client-to-server registrations. Each uses the same encode,
        // constructor and handle pattern as the first registration.
        net.messageBuilder(ReviveMobPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ReviveMobPacket::encode)
                .decoder(ReviveMobPacket::new)
                .consumerMainThread(ReviveMobPacket::handle)
                .add();

        net.messageBuilder(ToggleDuelModePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleDuelModePacket::encode)
                .decoder(ToggleDuelModePacket::new)
                .consumerMainThread(ToggleDuelModePacket::handle)
                .add();

        net.messageBuilder(OpenCardBoxPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenCardBoxPacket::encode)
                .decoder(OpenCardBoxPacket::new)
                .consumerMainThread(OpenCardBoxPacket::handle)
                .add();

        // The three feather packets that follow take ids 5, 6 and 7. Their directions alternate:
        // client to server, then server to client, then client to server again.
        net.messageBuilder(PhoenixFeatherRequestPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PhoenixFeatherRequestPacket::encode)
                .decoder(PhoenixFeatherRequestPacket::new)
                .consumerMainThread(PhoenixFeatherRequestPacket::handle)
                .add();

        net.messageBuilder(PhoenixFeatherSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PhoenixFeatherSyncPacket::encode)
                .decoder(PhoenixFeatherSyncPacket::new)
                .consumerMainThread(PhoenixFeatherSyncPacket::handle)
                .add();

        net.messageBuilder(PhoenixFeatherConfirmPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PhoenixFeatherConfirmPacket::encode)
                .decoder(PhoenixFeatherConfirmPacket::new)
                .consumerMainThread(PhoenixFeatherConfirmPacket::handle)
                .add();

        // Ids 8 to 11 are all server-to-client, so only the client ever decodes these four types.
        net.messageBuilder(AllyMarkerSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AllyMarkerSyncPacket::encode)
                .decoder(AllyMarkerSyncPacket::new)
                .consumerMainThread(AllyMarkerSyncPacket::handle)
                .add();

        net.messageBuilder(MillenniumSightPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MillenniumSightPacket::encode)
                .decoder(MillenniumSightPacket::new)
                .consumerMainThread(MillenniumSightPacket::handle)
                .add();

        net.messageBuilder(MillenniumEyeMarkPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MillenniumEyeMarkPacket::encode)
                .decoder(MillenniumEyeMarkPacket::new)
                .consumerMainThread(MillenniumEyeMarkPacket::handle)
                .add();

        net.messageBuilder(OpponentMarkerSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpponentMarkerSyncPacket::encode)
                .decoder(OpponentMarkerSyncPacket::new)
                .consumerMainThread(OpponentMarkerSyncPacket::handle)
                .add();

        // Ids 12, 13 and 14 alternate direction: server to client, client to server, then server
        // to client.
        net.messageBuilder(MirrorForcePromptPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MirrorForcePromptPacket::encode)
                .decoder(MirrorForcePromptPacket::new)
                .consumerMainThread(MirrorForcePromptPacket::handle)
                .add();

        net.messageBuilder(MirrorForceResponsePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(MirrorForceResponsePacket::encode)
                .decoder(MirrorForceResponsePacket::new)
                .consumerMainThread(MirrorForceResponsePacket::handle)
                .add();

        net.messageBuilder(MirrorForceFlashPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MirrorForceFlashPacket::encode)
                .decoder(MirrorForceFlashPacket::new)
                .consumerMainThread(MirrorForceFlashPacket::handle)
                .add();

        // Ids 15, 16 and 17 run client to server, server to client, then client to server.
        net.messageBuilder(RequestMultiplyTargetsPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestMultiplyTargetsPacket::encode)
                .decoder(RequestMultiplyTargetsPacket::new)
                .consumerMainThread(RequestMultiplyTargetsPacket::handle)
                .add();

        net.messageBuilder(SyncMultiplyTargetsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncMultiplyTargetsPacket::encode)
                .decoder(SyncMultiplyTargetsPacket::new)
                .consumerMainThread(SyncMultiplyTargetsPacket::handle)
                .add();

        net.messageBuilder(MultiplySelectPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(MultiplySelectPacket::encode)
                .decoder(MultiplySelectPacket::new)
                .consumerMainThread(MultiplySelectPacket::handle)
                .add();

        // Ids 18 and 19 form a client-to-server registration followed by a server-to-client one.
        net.messageBuilder(RequestGraveyardViewPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestGraveyardViewPacket::encode)
                .decoder(RequestGraveyardViewPacket::new)
                .consumerMainThread(RequestGraveyardViewPacket::handle)
                .add();

        net.messageBuilder(SyncGraveyardViewPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncGraveyardViewPacket::encode)
                .decoder(SyncGraveyardViewPacket::new)
                .consumerMainThread(SyncGraveyardViewPacket::handle)
                .add();

        // Ids 20 and 21 are both server-to-client registrations.
        net.messageBuilder(CardRevealPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CardRevealPacket::encode)
                .decoder(CardRevealPacket::new)
                .consumerMainThread(CardRevealPacket::handle)
                .add();

        net.messageBuilder(CardPoolSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CardPoolSyncPacket::encode)
                .decoder(CardPoolSyncPacket::new)
                .consumerMainThread(CardPoolSyncPacket::handle)
                .add();

        // Ids 22 to 25 run client to server three times, then server to client for id 25.
        net.messageBuilder(DeckActionPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(DeckActionPacket::encode)
                .decoder(DeckActionPacket::new)
                .consumerMainThread(DeckActionPacket::handle)
                .add();

        net.messageBuilder(ToggleMaterializePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleMaterializePacket::encode)
                .decoder(ToggleMaterializePacket::new)
                .consumerMainThread(ToggleMaterializePacket::handle)
                .add();

        net.messageBuilder(RequestMaterializeSelectPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestMaterializeSelectPacket::encode)
                .decoder(RequestMaterializeSelectPacket::new)
                .consumerMainThread(RequestMaterializeSelectPacket::handle)
                .add();

        net.messageBuilder(SyncMaterializeSelectPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncMaterializeSelectPacket::encode)
                .decoder(SyncMaterializeSelectPacket::new)
                .consumerMainThread(SyncMaterializeSelectPacket::handle)
                .add();

        // Id 26 is client to server, and id 27 is registered next for server-to-client delivery.
        net.messageBuilder(MaterializeTakePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(MaterializeTakePacket::encode)
                .decoder(MaterializeTakePacket::new)
                .consumerMainThread(MaterializeTakePacket::handle)
                .add();

        net.messageBuilder(SyncTributeCandidatesPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncTributeCandidatesPacket::encode)
                .decoder(SyncTributeCandidatesPacket::new)
                .consumerMainThread(SyncTributeCandidatesPacket::handle)
                .add();

        // Ids 28 and 29 are the last two client-to-server types. After this registration the
        // counter stands at 30.
        net.messageBuilder(TributeConfirmPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(TributeConfirmPacket::encode)
                .decoder(TributeConfirmPacket::new)
                .consumerMainThread(TributeConfirmPacket::handle)
                .add();

        net.messageBuilder(TributeCancelPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(TributeCancelPacket::encode)
                .decoder(TributeCancelPacket::new)
                .consumerMainThread(TributeCancelPacket::handle)
                .add();

        // Assigned only after all 30 types are added, so the send helpers never see a channel with
        // just part of its registrations.
        INSTANCE = net;
    }

    /**
     * Sends from the client to the server. The generic MSG type is unconstrained, so the compiler
     * cannot check it. The caller must pass an instance of a class registered above with
     * PLAY_TO_SERVER.
     */
    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    /**
     * Delivers to exactly one connection. PacketDistributor.PLAYER takes the target through a
     * supplier, which here always returns the player argument. The message should be a type
     * registered above as PLAY_TO_CLIENT.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}

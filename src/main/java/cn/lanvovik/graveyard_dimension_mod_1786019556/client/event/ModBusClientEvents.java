/*
 * Sets up the mod's client side. On the mod bus it registers five key mappings, four layer
 * definitions, seven entity renderers, a MillenniumEyeLayer on each player skin renderer, and the
 * card box screen. The nested ClientForgeEvents class listens on the game bus, turns a fresh press
 * of each key into one packet through ModMessages, and clears MillenniumEyeMarks on logout.
 * Registration and polling use the same static KeyMapping fields.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.AnkhModel;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.KuribohModel;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.ModModelLayers;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.AnkhRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.DuelistRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.InvisibleSonicWaveRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.KuribohRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.MillenniumEyeLayer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.PegasusRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.SwordBinderRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer.YouyouRenderer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen.CardBoxScreen;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxContainer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.OpenCardBoxPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestGraveyardViewPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestMaterializeSelectPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.ToggleDuelModePacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.ToggleMaterializePacket;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

/**
 * These handlers are on the MOD bus and the client dist, so they run during client loading, not in
 * game.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModBusClientEvents {

    // ── Key Mappings ────────────────────────────────────────────────────────────

    /** Default key: K. Toggles duel mode. */
    public static final KeyMapping DUEL_MODE_KEY = new KeyMapping(
            "key.graveyard_dimension_mod_1786019556.toggle_duel_mode",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_K),
            "key.categories.graveyard_dimension_mod_1786019556.general"
    );

    /** Default key: I. Opens Card Box. */
    public static final KeyMapping OPEN_CARD_BOX_KEY = new KeyMapping(
            "key.graveyard_dimension_mod_1786019556.open_card_box",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_I),
            "key.categories.graveyard_dimension_mod_1786019556.general"
    );

    /** Default key: O. Opens Graveyard View. */
    public static final KeyMapping OPEN_GRAVEYARD_VIEW_KEY = new KeyMapping(
            "key.graveyard_dimension_mod_1786019556.open_graveyard_view",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_O),
            "key.categories.graveyard_dimension_mod_1786019556.general"
    );

    /** Default key: G. Toggles materialize mode. */
    public static final KeyMapping MATERIALIZE_MODE_KEY = new KeyMapping(
            "key.graveyard_dimension_mod_1786019556.toggle_materialize",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_G),
            "key.categories.graveyard_dimension_mod_1786019556.general"
    );

    /** Default key: keypad 1. Requests the card pick for materialize. */
    public static final KeyMapping MATERIALIZE_PICK_KEY = new KeyMapping(
            "key.graveyard_dimension_mod_1786019556.materialize_pick",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_KP_1),
            "key.categories.graveyard_dimension_mod_1786019556.general"
    );

    // ── Event Bus: register ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Registration puts each mapping in the controls list under the shared category key, where
        // the default key can be rebound.
        event.register(DUEL_MODE_KEY);
        event.register(OPEN_CARD_BOX_KEY);
        event.register(OPEN_GRAVEYARD_VIEW_KEY);
        event.register(MATERIALIZE_MODE_KEY);
        event.register(MATERIALIZE_PICK_KEY);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Both of these definitions come from the models' own createBodyLayer methods.
        event.registerLayerDefinition(ModModelLayers.ANKH_LAYER, AnkhModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.KURIBOH_LAYER, KuribohModel::createBodyLayer);
        // Player-shaped models (wide arms) for the duelist and Pegasus.
        event.registerLayerDefinition(ModModelLayers.DUELIST_LAYER,
                () -> LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        // This is built the same way as the duelist layer, with a 64 by 64 texture, but under its
        // own layer location.
        event.registerLayerDefinition(ModModelLayers.PEGASUS_LAYER,
                () -> LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The entity types are fetched with get() here, so their registry objects must be filled
        // before this event runs.
        event.registerEntityRenderer(ModEntities.ANKH.get(), AnkhRenderer::new);
        event.registerEntityRenderer(ModEntities.SWORD_BINDER.get(), SwordBinderRenderer::new);
        event.registerEntityRenderer(ModEntities.KURIBOH.get(), KuribohRenderer::new);
        event.registerEntityRenderer(ModEntities.DUELIST.get(), DuelistRenderer::new);
        event.registerEntityRenderer(ModEntities.PEGASUS.get(), PegasusRenderer::new);
        event.registerEntityRenderer(ModEntities.YOUYOU.get(), YouyouRenderer::new);
        event.registerEntityRenderer(ModEntities.YOUYOU_SONIC_WAVE.get(), InvisibleSonicWaveRenderer::new);
    }

    @SubscribeEvent
    public static void addPlayerEyeLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin name maps to a renderer, and only those that are PlayerRenderer instances get
        // the eye layer.
        for (String skinName : event.getSkins()) {
            var renderer = event.getSkin(skinName);
            if (renderer instanceof PlayerRenderer playerRenderer) {
                // Each player renderer gets its own new MillenniumEyeLayer, built with that
                // renderer.
                playerRenderer.m_115326_(new MillenniumEyeLayer(playerRenderer));
            }
        }
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork moves the screen registration onto the main thread, since this setup event
        // may run alongside other mods' setup.
        event.enqueueWork(() -> {
            // This ties the card box menu type to CardBoxScreen, so that menu opens with this
            // screen.
            MenuScreens.m_96206_(
                CardBoxContainer.CARD_BOX_MENU.get(), CardBoxScreen::new
            );
        });
    }

    // ── Forge Event Bus: pick up key presses & clear caches ──────────────────────
    @Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
    public static class ClientForgeEvents {

        /**
         * These flags hold each key's down state from the last handled key event. Comparing
         * against them makes a held key send its packet once per press.
         */
        private static boolean duelKeyWasDown = false;
        private static boolean cardBoxKeyWasDown = false;
        private static boolean graveyardViewKeyWasDown = false;
        private static boolean materializeKeyWasDown = false;
        private static boolean materializePickKeyWasDown = false;

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            Minecraft mc = Minecraft.m_91087_();
            // The method returns while m_91080_ is set or m_91074_ is missing, and leaves the
            // flags as they were. So a key pressed during that time, and still held at the next
            // event, sends its packet then.
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;

            // K — toggle duel mode (one-shot)
            boolean duelDown = DUEL_MODE_KEY.m_90857_();
            // Trace for K. The first event sees down true and was false, so it sends. Later events
            // while K is held see was true and send nothing. After release, was becomes false and
            // the next press sends again.
            if (duelDown && !duelKeyWasDown) {
                ModMessages.sendToServer(new ToggleDuelModePacket());
            }
            // The flag is saved after the check, so the next event compares against this one. Any
            // key event runs all five checks, so pressing another key while K is held does not
            // resend.
            duelKeyWasDown = duelDown;

            // I — open card box screen (one-shot)
            boolean cardBoxDown = OPEN_CARD_BOX_KEY.m_90857_();
            // The same press check applies here; the client opens no screen itself and only sends
            // OpenCardBoxPacket.
            if (cardBoxDown && !cardBoxKeyWasDown) {
                ModMessages.sendToServer(new OpenCardBoxPacket());
            }
            cardBoxKeyWasDown = cardBoxDown;

            // O — open graveyard view (one-shot)
            boolean graveyardViewDown = OPEN_GRAVEYARD_VIEW_KEY.m_90857_();
            // RequestGraveyardViewPacket is sent once per press; nothing here shows a view
            // locally.
            if (graveyardViewDown && !graveyardViewKeyWasDown) {
                ModMessages.sendToServer(new RequestGraveyardViewPacket());
            }
            graveyardViewKeyWasDown = graveyardViewDown;

            // G — toggle materialize mode (one-shot)
            boolean materializeDown = MATERIALIZE_MODE_KEY.m_90857_();
            // Materialize mode is toggled through the packet alone; the client keeps no mode flag
            // here.
            if (materializeDown && !materializeKeyWasDown) {
                ModMessages.sendToServer(new ToggleMaterializePacket());
            }
            materializeKeyWasDown = materializeDown;

            // Keypad 1 — request card select for materialize (one-shot)
            boolean materializePickDown = MATERIALIZE_PICK_KEY.m_90857_();
            // Keypad 1 sends RequestMaterializeSelectPacket once per press, using the same edge
            // check as the others.
            if (materializePickDown && !materializePickKeyWasDown) {
                ModMessages.sendToServer(new RequestMaterializeSelectPacket());
            }
            // Without this update, the next event would see the key as newly pressed and send
            // again.
            materializePickKeyWasDown = materializePickDown;
        }

        /**
         * Clear the Millennium Eye marks on logout so they don't bleed into
         * the next session / world.
         */
        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // MirrorForceFlashCache and OpponentMarkerCache clear themselves in their own logout
            // handlers, so this one only clears the eye marks.
            MillenniumEyeMarks.clear();
        }
    }
}

package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.SwordBinderEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MillenniumSightPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MirrorForceFlashPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

/** One client frame runs the mod's entity renderers, layers and overlays over what the client sees. */
class ClientRenderingTest extends CardTestBase {
    private static final String MOD = "graveyard_dimension_mod_1786019556";

    @Test
    void aFrameDrawsTheModEntitiesInViewWithTheirMarkersAndOverlays() {
        ServerLevel level = host.server().m_129783_();
        Minecraft mc = Minecraft.m_91087_();
        List<Entity> spawned = new ArrayList<>();
        try {
            // In front of the player, who looks along +z: an allied Kuriboh, a Sword Binder sealing it,
            // a Duelist holding two Kuriboh cards, and the others.
            KuribohEntity kuriboh = ally(spawn(ModEntities.KURIBOH.get(), -2, spawned, level));
            level.m_7967_(kuriboh);
            SwordBinderEntity binder = spawn(ModEntities.SWORD_BINDER.get(), -2, spawned, level);
            binder.setBoundMob(kuriboh.m_20148_());
            level.m_7967_(binder);
            DuelistEntity duelist = spawn(ModEntities.DUELIST.get(), 0, spawned, level);
            CompoundTag card = new CompoundTag(), saved = new CompoundTag();
            card.m_128359_("Card", "card:" + MOD + ":kuriboh");
            card.m_128405_("Count", 2);
            ListTag hand = new ListTag();
            hand.add(card);
            saved.m_128379_("DuelistCardsRolled", true);
            saved.m_128365_("DuelistHand", hand);
            duelist.m_7378_(saved); // as loaded from the save
            level.m_7967_(duelist);
            for (EntityType<?> type : List.of(ModEntities.PEGASUS.get(), ModEntities.YOUYOU.get(),
                    ModEntities.ANKH.get(), ModEntities.YOUYOU_SONIC_WAVE.get())) {
                level.m_7967_(spawn(type, 2, spawned, level));
            }
            // The server tells the client: Millennium Sight on, a card played, a Mirror Force going off.
            ModMessages.sendToPlayer(new MillenniumSightPacket(true), player);
            ModMessages.sendToPlayer(new MirrorForceFlashPacket(player.m_19879_()), player);
            CardPlayEffects.onCardPlayed(level, player, ModItems.YOUYOU.get());
            mc.f_91066_.thirdPerson = true; // the player sees its own face (Millennium Eye layer)
            host.tick(10); // the card reveal has gathered half way

            mc.renderFrame(0.5f);

            MultiBufferSource.BufferSource drawn = mc.m_91269_().m_110104_();
            for (String entityTexture : List.of("kuriboh", "duelist/duelist_" + duelist.getVariant(), "pegasus", "youyou")) {
                assertTrue(drawn.vertexCount(RenderType.m_110458_(texture("entity/" + entityTexture))) > 0, entityTexture);
            }
            // The Kuriboh's ten cubes of 24 corners: its eyes and mouth once, with the body they sit on.
            assertEquals(240, drawn.vertexCount(RenderType.m_110458_(texture("entity/kuriboh"))));
            assertTrue(drawn.vertexCount(RenderType.m_110488_(texture("entity/sword_seal_pattern"))) > 0);
            assertEquals(4, drawn.vertexCount(RenderType.m_234338_(texture("entity/ally_marker")))); // ring and halo
            assertEquals(4, drawn.vertexCount(RenderType.m_110488_(texture("entity/ally_marker"))));
            assertEquals(Collections.nCopies(4, OverlayTexture.f_118083_), // four corners, no hurt tint
                    drawn.overlays(RenderType.m_110473_(texture("entity/millennium_eye_mark"))));
            assertEquals(4, drawn.vertexCount(RenderType.m_234338_(texture("item/mirror_force"))));
            assertTrue(drawn.vertexCount(RenderType.m_234338_(texture("item/youyou"))) > 0);
            // The Mirror Force and reveal cards are drawn in the world pass, not left for a later one.
            assertEquals(0, drawn.unflushed(RenderType.m_234338_(texture("item/mirror_force"))));
            assertEquals(0, drawn.unflushed(RenderType.m_234338_(texture("item/youyou"))));
            assertEquals(List.of("Kuriboh x2"), mc.f_91062_.worldTexts());
        } finally {
            mc.f_91066_.thirdPerson = false;
            ModMessages.sendToPlayer(new MillenniumSightPacket(false), player);
            spawned.forEach(Entity::m_146870_);
            host.tick(1);
        }
    }

    private static <T extends Entity> T spawn(EntityType<T> type, double dx, List<Entity> spawned, ServerLevel level) {
        T entity = type.m_20615_(level);
        ServerPlayer player = Host.get().player();
        entity.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + 6);
        spawned.add(entity);
        return entity;
    }

    private static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD, "textures/" + path + ".png");
    }
}

package cn.lanvovik.graveyard_dimension_mod_1786019556;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.ModBusClientEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GenericMonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.NbtUtil;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** The player of the card tests: back at the overworld spawn in Materialize Mode, with no allies, no summon cooldown and no messages. */
public final class CardPlayer {
    public final Host host = Host.get();
    public final ServerPlayer player = host.player();

    public CardPlayer() {
        host.closeScreen();
        ServerLevel overworld = host.server().m_129783_();
        BlockPos spawn = overworld.m_220360_();
        if (player.m_9236_() != overworld) player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        else player.m_6021_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        host.tick(1);
        if (!ModForgeEvents.isCardUseActive(player)) {
            // Materialize Mode is entered with the key, once the Millennium Eye's sight is unlocked.
            player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
            host.pressKey(ModBusClientEvents.MATERIALIZE_MODE_KEY);
        }
        assertTrue(ModForgeEvents.isCardUseActive(player));
        for (Mob m : allies()) m.m_146870_();
        player.getPersistentData().m_128473_("NormalSummonCooldown");
        player.actionBarMessages().clear();
        player.chatMessages().clear();
    }

    public ServerLevel level() {
        return player.m_284548_();
    }

    /** The player's own living allies in its level. */
    public List<Mob> allies() {
        return level().m_6443_(Mob.class, player.m_20191_().m_82400_(256.0),
                m -> m.m_6084_() && player.m_20148_().equals(NbtUtil.getUUIDOrNull(m.getPersistentData(), "ResurrectedOwner")));
    }

    /** Uses a generic card of the mob in the main hand, with no summon cooldown left. */
    public void summonByCard(String entityId) {
        player.getPersistentData().m_128473_("NormalSummonCooldown");
        host.hold(GenericMonsterCardItem.stackForId(entityId));
        host.useItem(InteractionHand.MAIN_HAND);
    }

    /** A wild mob of the type, added to the player's level at the offset from the player. */
    public Mob spawn(EntityType<?> type, double dx, double dz) {
        Mob mob = (Mob) type.m_20615_(level());
        mob.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz);
        level().m_7967_(mob);
        return mob;
    }

    public static EntityType<?> vanilla(String id) {
        return EntityType.m_20632_(id).orElseThrow();
    }

    public String lastActionBar() {
        List<Component> msgs = player.actionBarMessages();
        return msgs.isEmpty() ? "" : msgs.get(msgs.size() - 1).getString();
    }

    public List<String> chat() {
        return player.chatMessages().stream().map(Component::getString).toList();
    }

    public static boolean inGraveyard(Entity e) {
        return cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions.isGraveyard(e.m_9236_().m_46472_());
    }
}

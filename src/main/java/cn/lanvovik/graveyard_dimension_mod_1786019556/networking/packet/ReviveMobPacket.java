/*
 * Carries the pick from the Monster Reborn screen as a side ordinal and a mob type key, and
 * carries out the revive on the server. The first live mob of that type in that side's graveyard
 * is chosen. The pending flag is cleared only after the summon rule and the field-slot check also
 * pass. The mob is then tagged with its origin side, saved into a compound and removed. An ankh is
 * spawned at the player's position holding that data and the player's UUID, and the card-play
 * effects run last.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.AnkhEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.FieldSlotManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S: the Reborn UI picked a mob to revive. Only a player whose spent Monster Reborn card is
 * not yet used up may revive. Re-verify the mob is still alive in the picked
 * side's graveyard, save and despawn the mob, and spawn an ankh at the player's feet carrying
 * the saved mob data.
 */
public class ReviveMobPacket {

    /** Player flag set when a Monster Reborn card was spent on the list; one revive uses it up. */
    public static final String TAG_PENDING = "MonsterRebornPending";

    private final int side;
    private final String mobTypeKey;

    public ReviveMobPacket(int side, String mobTypeKey) {
        this.side        = side;
        this.mobTypeKey  = mobTypeKey;
    }

    public ReviveMobPacket(FriendlyByteBuf buf) {
        // The side travels as one unsigned byte, so only ordinals 0 to 255 survive the trip. The
        // key follows as a string, in the same order encode writes them.
        this.side        = buf.readUnsignedByte();
        this.mobTypeKey  = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(this.side);
        buf.m_130070_(this.mobTypeKey);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without the flag that RequestGraveyardMobsPacket sets, the request is ignored.
            if (sender == null || !sender.getPersistentData().m_128471_(TAG_PENDING)) return;
            ServerLevel playerLevel = (ServerLevel) sender.m_9236_();

            ServerLevel graveyard =
                    ModDimensions.graveyardLevel(sender.m_20194_(), GraveyardSide.byOrdinal(this.side));
            if (graveyard == null) return;

            // A key that does not form a resource location stops here, before any lookup. The
            // parsed value is used only for this check, and the matching below compares the raw
            // string.
            ResourceLocation targetType = ResourceLocation.m_135820_(this.mobTypeKey);
            if (targetType == null) return;

            Mob mob = null;
            // The first match wins. With several mobs of one type, which one is revived depends on
            // the order liveMobs returns them in.
            for (Mob candidate : GraveyardContents.liveMobs(graveyard)) {
                if (GraveyardContents.typeKeyOf(candidate).equals(this.mobTypeKey)) {
                    mob = candidate;
                    break;
                }
            }
            // The mob is checked again because it may have died after the list was sent.
            if (mob == null || !mob.m_6084_()) return;

            if (!ModForgeEvents.allowSummonAlliedMonster(playerLevel, sender)) return;
            if (!FieldSlotManager.checkPlayerSlots(playerLevel, sender)) return;
            // Because the flag is cleared only after both rule checks, a refused summon or a full
            // field leaves the revive available for another pick.
            sender.getPersistentData().m_128473_(TAG_PENDING);

            // The side tag is written before saving so that it is inside entityData when the ankh
            // carries it. For example, the OWN side is stored as "own".
            mob.getPersistentData().m_128359_(
                    "ReviveFromSide", GraveyardSide.byOrdinal(this.side).name().toLowerCase(Locale.ROOT));
            CompoundTag entityData = new CompoundTag();
            // The mob is saved before it is removed so that the ankh holds its full state.
            mob.m_20223_(entityData);
            mob.m_146870_();

            AnkhEntity ankh =
                    ModEntities.ANKH.get().m_20615_(playerLevel);
            if (ankh == null) return;
            ankh.m_6034_(sender.m_20185_(), sender.m_20186_(), sender.m_20189_());
            ankh.setReviveData(entityData, sender.m_20148_());
            playerLevel.m_7967_(ankh);

            CardPlayEffects.onCardPlayed(playerLevel, sender, ModItems.MONSTER_REBORN.get());
        });
        ctx.setPacketHandled(true);
        return true;
    }

}

/*
 * Places a card reveal on the ground in front of whoever plays a card and broadcasts it to nearby
 * players. onCardPlayed keeps only monster, magic and trap cards that do not place blocks, then
 * finds a horizontal facing. It steps GROUND_DISTANCE along that facing, settles the height with
 * groundSurfaceY, and sends one CardRevealPacket to each player found around the user.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GrasslandCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MagicCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MirrorForceCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.SwordsOfRevealingLightItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.TrapCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.CardRevealPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class CardPlayEffects {

    /** Horizontal distance in front of the user where the card reveal appears. */
    public static final double GROUND_DISTANCE = 1.9;

    private CardPlayEffects() {
    }

    public static boolean isBlockPlacingCard(Item card) {
        return card instanceof GrasslandCardItem
                || card instanceof MirrorForceCardItem
                || card instanceof SwordsOfRevealingLightItem;
    }

    /** Sends a card reveal to players within 64 blocks when a monster, magic or trap card is played. */
    public static void onCardPlayed(@Nullable ServerLevel level, @Nullable LivingEntity user, @Nullable Item card) {
        if (level == null || user == null || card == null) return;
        if (!(card instanceof MonsterCardItem) && !(card instanceof MagicCardItem) && !(card instanceof TrapCardItem)) {
            return;
        }

        if (CardPlayEffects.isBlockPlacingCard(card)) {
            return; // block-placing cards get no reveal
        }

        // Only the horizontal part of the look vector is used, scaled to length 1. A look of (0.3,
        // -0.9, 0.4) has horizontal length 0.5 and becomes (0.6, 0.8), which puts the reveal 1.14
        // and 1.52 blocks away on the two axes.
        Vec3 look = user.m_20154_();
        double dx = look.f_82479_, dz = look.f_82481_;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Looking almost straight up or down leaves nearly no horizontal part, so the direction is
        // rebuilt from the yaw angle, converted from degrees to radians.
        if (len < 1.0e-3) {
            float yawRad = user.m_146908_() * ((float) Math.PI / 180F);
            dx = -Mth.m_14031_(yawRad);
            dz = Mth.m_14089_(yawRad);
        } else {
            dx /= len;
            dz /= len;
        }
        double ax = user.m_20185_() + dx * GROUND_DISTANCE;
        double az = user.m_20189_() + dz * GROUND_DISTANCE;
        // The scan starts half a block above the user's base height, so with the user at y 64 it
        // covers blocks 65 down to 60.
        double ay = groundSurfaceY(level, ax, az, user.m_20186_() + 0.5);

        // The packet is built once and sent unchanged to every viewer.
        String cardKey = BuiltInRegistries.f_257033_.m_7981_(card).toString();
        CardRevealPacket packet = new CardRevealPacket(
                user.m_19879_(), ax, ay, az, user.m_146908_(), cardKey);
        for (ServerPlayer viewer : level.m_45976_(ServerPlayer.class, user.m_20191_().m_82400_(64))) {
            ModMessages.sendToPlayer(packet, viewer);
        }
    }

    /**
     * Top of the first block with a collision shape at (x, z), scanning down
     * from one block above fromY to four below it. Returns fromY - 1 when
     * nothing is found.
     */
    public static double groundSurfaceY(LevelReader level, double x, double z, double fromY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
        for (int dy = 1; dy >= -4; dy--) {
            p.m_122178_(bx, Mth.m_14107_(fromY) + dy, bz);
            // The first block with a collision shape wins, and the reveal sits on its top. With
            // fromY 64.5 the scan checks 65, then 64, then 63, and a solid block at 63 gives 64.0.
            if (!level.m_8055_(p).m_60812_(level, p).m_83281_()) {
                return p.m_123342_() + 1.0;
            }
        }
        return fromY - 1.0;
    }
}

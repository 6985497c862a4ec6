package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds card reveal requests queued for the client to render. Tiny and
 * fire-and-forget: pruned when the animation ends, and cleared on logout.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public final class CardRevealCache {

    /** One live card vignette. {@code startGameTime} is the client level's game
     *  time at arrival (stamped here so every reveal animates from its own start). */
    public record Reveal(int userId, double x, double y, double z, float yaw,
                         String cardKey, long startGameTime) {}

    /** Total vignette length in ticks. */
    public static final int TOTAL_TICKS = 48;

    /**
     * active() hands this list itself to the renderer. A copy-on-write list lets adds, the cap and
     * logout clears run while it is being iterated without a ConcurrentModificationException.
     */
    private static final List<Reveal> ACTIVE = new CopyOnWriteArrayList<>();

    private CardRevealCache() {}

    public static void add(int userId, double x, double y, double z, float yaw,
                           String cardKey) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level the start time is 0. Against any later level time the reveal then counts
        // as long expired and is pruned on the next active() call.
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;
        ACTIVE.add(new Reveal(userId, x, y, z, yaw, cardKey, now));
        // Hard cap on concurrent reveals; the oldest are dropped first.
        while (ACTIVE.size() > 16) ACTIVE.remove(0);
    }

    public static boolean isEmpty() {
        return ACTIVE.isEmpty();
    }

    /** Live reveals at {@code gameTime}, with expired vignettes pruned. */
    public static List<Reveal> active(long gameTime) {
        // A reveal stamped at 100 is last returned at game time 147 and pruned at 148.
        ACTIVE.removeIf(r -> gameTime - r.startGameTime() >= TOTAL_TICKS);
        // Returns the backing list, not a snapshot.
        return ACTIVE;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ACTIVE.clear();
    }
}

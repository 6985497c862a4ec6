// Stand-in for Minecraft's ItemEntity: an item stack lying in the level. It falls, and once its pickup
// delay is over a touching player picks it up (EntityItemPickupEvent first; cancelling leaves it).
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE =
            EntityType.Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("item");

    static {
        BuiltInRegistries.f_256780_.register(ResourceLocation.m_135820_("minecraft:item"), TYPE);
    }

    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(TYPE, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() { return stack; }

    public void m_32010_(int ticks) { this.pickupDelay = ticks; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (stack.m_41619_()) {
            m_146870_();
            return;
        }
        if (m_9236_().f_46443_) return;
        // Unlike Minecraft, the stub neither ages the item nor removes it after its lifespan, and
        // it does not merge with nearby item entities.
        applyMotion();
        if (pickupDelay > 0) pickupDelay--;
        if (pickupDelay > 0) return;
        for (Player player : m_9236_().m_6907_()) {
            if (m_213877_()) return;
            if (player.m_6084_() && player.m_20191_().m_82400_(1.0).m_82381_(m_20191_())) playerTouch(player);
        }
    }

    private void playerTouch(Player player) {
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) return;
        player.m_150109_().m_36054_(stack);
        if (stack.m_41619_()) m_146870_();
    }

    /**
     * Minecraft's item entity defines a synced data entry for its stack; here nothing is defined,
     * so the stack is not synced to clients this way.
     */
    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        tag.m_128405_("PickupDelay", pickupDelay);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        stack = ItemStack.m_41712_(tag.m_128469_("Item"));
        pickupDelay = tag.m_128451_("PickupDelay");
    }
}

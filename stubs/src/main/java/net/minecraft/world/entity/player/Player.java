// Stand-in for Minecraft's Player: a living entity with an inventory, abilities, an open menu and the
// messages it was shown (chat and action bar kept in lists so they can be read); ticks fire PlayerTickEvent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private static final int OFFHAND_SLOT = 40;

    static {
        EntityType.f_20532_.setDefaultAttributes(new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22265_());
    }

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private String name = "Player";
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    protected Player(Level level) {
        super(EntityType.f_20532_, level);
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
    }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    /** The player's name (shown as its display name). */
    public String name() { return name; }

    public void setName(String name) { this.name = name; }

    @Override
    public Component m_5446_() { return Component.m_237113_(name); }

    // ---- messages ----

    /** Shows a message: in the action bar when actionBar is true, else in chat. */
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : this.chat).add(message);
    }

    public void m_213846_(Component message) { chat.add(message); }

    /** Every chat line this player received, oldest first. */
    public List<Component> chatMessages() { return chat; }

    /** Every action bar message this player was shown, oldest first. */
    public List<Component> actionBarMessages() { return actionBar; }

    /** The stack held in a hand: the selected hotbar slot or the offhand slot of the inventory. */
    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : OFFHAND_SLOT);
    }

    /** The horizontal direction the player faces. */
    public Direction m_6350_() {
        Vec3 look = m_20154_();
        return Direction.m_122366_(look.f_82479_, 0.0, look.f_82481_);
    }

    /** Closes the open menu and falls back to the inventory menu. */
    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    /** Fires PlayerTickEvent START, ticks as a living entity, then fires PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}

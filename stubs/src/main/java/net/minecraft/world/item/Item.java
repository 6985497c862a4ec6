// Stand-in for Minecraft's Item: one kind of item, with the use/tooltip/name hooks the game calls on it.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item {
    final int maxStackSize;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    /** Right-click in the air. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** Right-click on a block. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Right-click on a living entity. */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Adds the item's own tooltip lines below its name. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** The name a stack of this item shows. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(descriptionId());
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** Forge hook: hands the client-side rendering extensions over. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** "item.namespace.path" from the item's registry id. */
    protected String descriptionId() {
        if (descriptionId == null) {
            descriptionId = descriptionIdFor("item", BuiltInRegistries.f_257033_.m_7981_(this));
        }
        return descriptionId;
    }

    static String descriptionIdFor(String kind, @Nullable ResourceLocation id) {
        if (id == null) return kind + ".unregistered";
        return kind + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    /** Stand-in for Minecraft's Item.Properties: settings an item is built with. */
    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}

// Stand-in for Minecraft's CreativeModeTab: a titled creative-inventory tab with an icon and a
// generator that lists its items.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Component title, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.title = title;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Runs the tab's generator into output (the host builds the tab's contents with it). */
    public void buildContents(ItemDisplayParameters parameters, Output output) {
        displayItemsGenerator.accept(parameters, output);
    }

    /** Stand-in for CreativeModeTab.Builder: collects title, icon and generator. */
    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(title, iconGenerator, displayItemsGenerator);
        }
    }

    /** Lists a tab's items into an output. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** What a tab generator (or the tab-contents event) accepts stacks into. */
    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);
    }

    /** What the generator is told about the viewer. */
    public record ItemDisplayParameters() {
    }
}

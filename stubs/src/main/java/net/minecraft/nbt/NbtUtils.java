// Stand-in for Minecraft's NbtUtils: writes a block state as {Name, Properties} and reads it back.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    /** writeBlockState */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            state.getValues().forEach((p, v) -> props.m_128359_(p.getName(), name(p, v)));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    /** readBlockState: air when the name is missing or unknown; unknown property values keep the default */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return Blocks.f_50016_.m_49966_();
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Block block;
        try {
            block = blocks.m_255043_(ResourceKey.m_135785_(BuiltInRegistries.f_256975_.key(), id)).m_203334_();
        } catch (RuntimeException e) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = block.m_49966_();
        if (tag.m_128425_("Properties", 10)) {
            CompoundTag props = tag.m_128469_("Properties");
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(state.getValues());
            for (Property<?> p : state.getValues().keySet()) {
                if (!props.m_128425_(p.getName(), 8)) continue;
                // Values that fail to parse are skipped silently here, while Minecraft's reader
                // also logs a warning for each.
                Comparable<?> v = p.parse(props.m_128461_(p.getName()));
                if (v != null) values.put(p, v);
            }
            BlockState withValues = block.getStateDefinition().stateWith(values);
            if (withValues != null) state = withValues;
        }
        return state;
    }
}

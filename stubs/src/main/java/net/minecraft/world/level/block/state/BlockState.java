// Stand-in for Minecraft's BlockState: a block plus one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        BlockState state = block.getStateDefinition().stateWith(changed);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        return state;
    }

    public boolean m_60795_() {
        return block.properties.isAir;
    }

    // Whether placing a block here may simply overwrite this state (air, grass, snow layers...).
    public boolean m_247087_() {
        return block.properties.replaceable;
    }

    // A full solid block: it has collision and fills its whole cube.
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return block.properties.hasCollision && block.properties.canOcclude;
    }

    // Whether the given face is a full solid face something can stand on.
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return block.properties.hasCollision && block.properties.canOcclude;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    // Whether this state stops movement, as heightmaps count it.
    public boolean blocksMotion() {
        return block.properties.hasCollision;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }
}

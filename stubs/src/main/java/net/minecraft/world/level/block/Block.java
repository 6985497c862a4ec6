// Stand-in for Minecraft's Block: a kind of block with its state definition, default state and the override points the game calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour {
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        stateDefinition = builder.create(BlockState::new);
        m_49959_(stateDefinition.any());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    // The state this block takes when a player places it.
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    // The stack a player picks (middle-click) from this block.
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        for (Item item : BuiltInRegistries.f_257033_) {
            if (item instanceof BlockItem blockItem && blockItem.getBlock() == this) return new ItemStack(item);
        }
        return ItemStack.f_41583_;
    }

    // Called just before a player breaks this block.
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}

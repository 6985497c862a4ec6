// Stand-in for Minecraft's BlockPlaceContext: a use-on-block that places a block, at the clicked
// block if it can be replaced, otherwise next to it on the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(),
                context.m_8083_(), context.m_43719_());
        BlockPos clicked = context.m_8083_();
        this.placePos = m_43725_().m_8055_(clicked).m_247087_() ? clicked : next(clicked, m_43719_());
    }

    @Override
    public BlockPos m_8083_() {
        return placePos;
    }

    private static BlockPos next(BlockPos pos, Direction face) {
        return switch (face) {
            case DOWN -> pos.m_7918_(0, -1, 0);
            case UP -> pos.m_7918_(0, 1, 0);
            case NORTH -> pos.m_7918_(0, 0, -1);
            case SOUTH -> pos.m_7918_(0, 0, 1);
            case WEST -> pos.m_7918_(-1, 0, 0);
            case EAST -> pos.m_7918_(1, 0, 0);
        };
    }
}

// Stand-in for Minecraft: one block's state, with its collision shape and how it is drawn.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final VoxelShape collisionShape;
    private final RenderShape renderShape;

    public BlockState(VoxelShape collisionShape, RenderShape renderShape) {
        this.collisionShape = collisionShape;
        this.renderShape = renderShape;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public RenderShape getRenderShape() {
        return renderShape;
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return collisionShape;
    }

    /**
     * True for a drawn block that fills its whole cube, which hides what is behind it.
     */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return renderShape == RenderShape.MODEL && collisionShape == Shapes.block();
    }
}

// Stand-in for Minecraft: the block states the host builds levels from.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    public static final BlockState AIR = new BlockState(Shapes.empty(), RenderShape.INVISIBLE);
    public static final BlockState STONE = new BlockState(Shapes.block(), RenderShape.MODEL);

    private Blocks() {
    }
}

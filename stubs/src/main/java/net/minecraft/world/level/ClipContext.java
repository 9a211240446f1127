// Stand-in for Minecraft: the segment and rules of a ray trace against blocks.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
    /**
     * Which block shape the trace tests: the host only has collision shapes.
     */
    public enum Block {
        COLLIDER
    }

    /**
     * Whether fluids stop the trace: the host has no fluids.
     */
    public enum Fluid {
        NONE
    }
}

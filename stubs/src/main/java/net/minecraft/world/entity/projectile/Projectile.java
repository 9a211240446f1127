// Stand-in for Minecraft: an entity shot or thrown by an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;

    /**
     * A projectile 0.5 wide and tall.
     */
    protected Projectile(Level level) {
        super(level, EntityDimensions.scalable(0.5F, 0.5F));
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }
}

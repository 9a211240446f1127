// Stand-in for NeoForge: an event about one entity.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.neoforged.bus.api.Event;

public abstract class EntityEvent extends Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    // Fired when an entity's size is refreshed; listeners may replace the new size.
    public static class Size extends EntityEvent {
        private final Pose pose;
        private EntityDimensions newSize;

        public Size(Entity entity, Pose pose, EntityDimensions newSize) {
            super(entity);
            this.pose = pose;
            this.newSize = newSize;
        }

        public Pose getPose() {
            return pose;
        }

        public EntityDimensions getNewSize() {
            return newSize;
        }

        public void setNewSize(EntityDimensions newSize) {
            this.newSize = newSize;
        }
    }
}

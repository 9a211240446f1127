// Stand-in for NeoForge: an event about one player.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class PlayerEvent extends EntityEvent {
    protected PlayerEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }

    // Fired on the server when a player starts tracking (seeing) another entity.
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(Player tracker, Entity target) {
            super(tracker);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    // Fired on the server after a player respawns.
    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }
}

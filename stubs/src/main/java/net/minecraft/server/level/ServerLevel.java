// Stand-in for Minecraft: the server's level, which knows who tracks whom and plays sounds to players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundLog;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<Entity, List<ServerPlayer>> trackers = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * The players that see the entity, never the entity itself.
     */
    public List<ServerPlayer> getTrackingPlayers(Entity entity) {
        return List.copyOf(trackers.getOrDefault(entity, List.of()));
    }

    /**
     * The tracker starts seeing the target, and the game bus is told.
     */
    public void startTracking(ServerPlayer tracker, Entity target) {
        List<ServerPlayer> list = trackers.computeIfAbsent(target, key -> new ArrayList<>());
        if (tracker != target && !list.contains(tracker)) {
            list.add(tracker);
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(tracker, target));
        }
    }

    /**
     * Brings a player back to full health, standing still, and tells the game bus.
     */
    public void respawn(ServerPlayer player) {
        player.setHealth(20.0F);
        player.setDeltaMovement(Vec3.ZERO);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    /**
     * Every player but the excepted one hears the sound; it is recorded in SoundLog.
     */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        List<String> hearers = new ArrayList<>();
        for (ServerPlayer player : players()) {
            if (player != except) {
                hearers.add(player.getName().getString());
            }
        }
        SoundLog.RECORDS.add(new SoundLog.Played("server", sound.getLocation(), volume, pitch, hearers));
    }
}

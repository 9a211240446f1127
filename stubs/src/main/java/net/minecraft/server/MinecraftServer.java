// Stand-in for Minecraft: the game server with one level, a task queue and the server tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class MinecraftServer {
    private static MinecraftServer instance;

    public final ServerLevel level = new ServerLevel(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /**
     * Becomes the current server.
     */
    public MinecraftServer() {
        instance = this;
    }

    public static MinecraftServer getInstance() {
        return instance;
    }

    public List<ServerPlayer> getPlayerList() {
        return level.players();
    }

    /**
     * The player of the local client: the first player that joined.
     */
    public ServerPlayer getSingleplayerPlayer() {
        List<ServerPlayer> players = level.players();
        return players.isEmpty() ? null : players.get(0);
    }

    /**
     * Queues a task for the start of the next server tick.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs the queued tasks, ticks every entity of the level, then drops the removed ones.
     */
    public void tickServer() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        for (Entity entity : new ArrayList<>(level.entities())) {
            level.tickEntity(entity);
        }
        level.entities().removeIf(Entity::isRemoved);
    }
}

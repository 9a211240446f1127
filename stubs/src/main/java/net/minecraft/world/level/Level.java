// Stand-in for Minecraft: a world of blocks and entities, on the server or the client side.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements BlockGetter {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR);
    }

    /**
     * Host side: places a block; air clears the position.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    /**
     * The collision boxes of the blocks that overlap the area, in world coordinates. Boxes that
     * only touch the area, or overlap it by less than 1.0E-7, are left out.
     */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> found = new ArrayList<>();
        AABB inner = area.inflate(-1.0E-7);
        for (int x = Mth.floor(area.minX); x <= Mth.floor(area.maxX); x++) {
            for (int y = Mth.floor(area.minY); y <= Mth.floor(area.maxY); y++) {
                for (int z = Mth.floor(area.minZ); z <= Mth.floor(area.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB box : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                        AABB placed = box.move(x, y, z);
                        if (placed.intersects(inner)) {
                            found.add(placed);
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * True when no block collides with the box.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return getBlockCollisions(box).isEmpty();
    }

    /**
     * The nearest point where the segment enters a block's collision box, or a miss at its end.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        Vec3 best = null;
        for (AABB box : getBlockCollisions(new AABB(from, to).inflate(1.0E-6))) {
            Vec3 hit = box.clip(from, to).orElse(null);
            if (hit != null && (best == null || hit.distanceToSqr(from) < best.distanceToSqr(from))) {
                best = hit;
            }
        }
        return best == null ? BlockHitResult.miss(to) : new BlockHitResult(best);
    }

    /**
     * Every entity in the level, in the order they joined.
     */
    public List<Entity> entities() {
        return entities;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Adds the entity after telling the game bus that it joins.
     */
    public boolean addFreshEntity(Entity entity) {
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false));
        entities.add(entity);
        return true;
    }

    /**
     * Ticks one entity between the pre and post tick events.
     */
    public void tickEntity(Entity entity) {
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
        entity.setOldPosAndRot();
        entity.tickCount++;
        entity.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
    }

    /**
     * Plays a sound at a position for the players of this side, leaving out the one given.
     */
    public abstract void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch);
}

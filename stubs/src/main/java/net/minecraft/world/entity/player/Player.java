// Stand-in for Minecraft: a player, with per-pose sizes and the pose chosen each tick.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
    private static final EntityDimensions LYING = EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);

    private final String name;

    /**
     * A player whose UUID follows from the name, so the client and server copies share it.
     */
    public Player(Level level, String name) {
        super(level, STANDING);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /**
     * Crouching is 1.5 tall; swimming, gliding and spin attacks are 0.6 tall; every other pose
     * stands 1.8 tall.
     */
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> CROUCHING;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> LYING;
            default -> STANDING;
        };
    }

    @Override
    public void tick() {
        super.tick();
        updatePlayerPose();
    }

    /**
     * Picks the pose from what the player does. When that pose does not fit at the current
     * position, crouching is tried, then swimming; spectators and passengers always get it.
     */
    protected void updatePlayerPose() {
        Pose wanted = isFallFlying() ? Pose.FALL_FLYING
                : isSwimming() ? Pose.SWIMMING
                : isShiftKeyDown() ? Pose.CROUCHING
                : Pose.STANDING;
        if (!isSpectator() && !isPassenger() && !fits(wanted)) {
            wanted = fits(Pose.CROUCHING) ? Pose.CROUCHING : Pose.SWIMMING;
        }
        setPose(wanted);
    }

    private boolean fits(Pose pose) {
        return level().noCollision(this, getDimensions(pose).makeBoundingBox(position()));
    }

    /**
     * Declared here so that a player's jump can be told apart from other living entities'.
     */
    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
    }
}

// Stand-in for TACZ: turns the upper body parts of a gun animation toward the player's view yaw.
package com.tacz.guns.compat.playeranimator.animation;

import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.Optional;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public class AdjustmentYRotModifier {
    private final Player player;

    public AdjustmentYRotModifier(Player player) {
        this.player = player;
    }

    /**
     * Gives the rotation in radians added to the named part: the view yaw minus the body yaw about Y for the body
     * and the arms, nothing for the other parts.
     */
    public Optional<Vec3f> apply(String partName) {
        if (!partName.equals("body") && !partName.equals("rightArm") && !partName.equals("leftArm")) {
            return Optional.empty();
        }
        float yaw = Mth.wrapDegrees(player.getYRot() - player.yBodyRot);
        return Optional.of(new Vec3f(0.0f, (float) Math.toRadians(yaw), 0.0f));
    }
}

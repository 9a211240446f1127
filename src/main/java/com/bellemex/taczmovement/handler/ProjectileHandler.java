/*
 * Moves each newly fired projectile owned by a player to an eye position adjusted for prone, slide
 * or lean. getLeanedEyePosition builds that position from the player's attachments and yaw, and
 * onEntityJoinLevel applies it only on the tick the projectile spawns. On a client's own local
 * player the vanilla eye position is returned unchanged.
 */
package com.bellemex.taczmovement.handler;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.util.LeanConstants;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "tacz_lean_crawl")
public class ProjectileHandler {

    /**
     * The sideways axis (-cos yaw, -sin yaw) points to the player's right: at yaw 0, facing +Z, it
     * is -X.
     */
    public static Vec3 getLeanedEyePosition(Player player) {
        // The local player is answered with the plain eye position, so the lean offsets below
        // apply only to the server and to other players.
        if (player.level().isClientSide() && player.getClass().getSimpleName().equals("LocalPlayer")) {
            return player.getEyePosition(1.0f);
        }

        float yawRad = (float) Math.toRadians(player.getYRot());
        float leanAngle = player.getData(ModAttachments.LEAN_ANGLE);
        boolean isProne = player.getData(ModAttachments.IS_PRONE);
        boolean isSliding = player.getData(ModAttachments.IS_SLIDING);

        double finalX = player.getX();
        double finalY = player.getY() + player.getEyeHeight(); // Собственная высота игрока
        double finalZ = player.getZ();

        // Prone puts the eye 0.6 ahead at height 0.42; lean rolls it around a pivot 0.12 above the
        // feet. At lean 10 degrees, roll is -0.244, so sideways is 0.30*0.242+0.34*0.174 = 0.132
        // and height is 0.12+0.30*0.970 = 0.411.
        if (isProne) {
            // Prone: eye position ahead of the body, rolled by the lean
            double currentForwardOffset = 0.6;
            double baseEyeHeight = 0.42;
            
            double rolledEyeX = 0.0;
            double rolledEyeY = baseEyeHeight;
            
            // Angles within 0.001 degrees of zero count as no lean and keep the unrolled eye.
            if (Math.abs(leanAngle) > 0.001f) {
                float leanRad = LeanConstants.degToRad(leanAngle);
                float roll = -leanRad * 1.4f;
                
                double leanShiftX = Math.sin(leanRad) * 0.34;
                
                double pivotY = baseEyeHeight - 0.12;
                rolledEyeX = -pivotY * Math.sin(roll) + leanShiftX;
                rolledEyeY = 0.12 + pivotY * Math.cos(roll);
            }
            
            finalX = player.getX() + (-Math.sin(yawRad) * currentForwardOffset) + (-Math.cos(yawRad) * rolledEyeX);
            finalZ = player.getZ() + (Math.cos(yawRad) * currentForwardOffset) + (-Math.sin(yawRad) * rolledEyeX);
            finalY = player.getY() + rolledEyeY;
        } else if (isSliding) {
            // Slide: eye position rolled by the lean
            double baseEyeHeight = 0.875;
            
            double rolledEyeX = 0.0;
            double rolledEyeY = baseEyeHeight;
            
            if (Math.abs(leanAngle) > 0.001f) {
                float leanRad = LeanConstants.degToRad(leanAngle);
                float roll = -leanRad * 1.4f;
                
                double leanShiftX = Math.sin(leanRad) * 0.34;
                
                double pivotY = baseEyeHeight - 0.12;
                rolledEyeX = -pivotY * Math.sin(roll) + leanShiftX;
                rolledEyeY = 0.12 + pivotY * Math.cos(roll);
            }
            
            finalX = player.getX() + (-Math.cos(yawRad) * rolledEyeX);
            finalZ = player.getZ() + (-Math.sin(yawRad) * rolledEyeX);
            finalY = player.getY() + rolledEyeY;
        } else if (Math.abs(leanAngle) > 0.001f) {
            double eyeY = player.isCrouching() ? player.getY() + 1.27 : player.getY() + player.getEyeHeight();
            finalX = player.getX() + (-Math.cos(yawRad) * leanAngle * LeanConstants.LEAN_STRENGTH);
            finalZ = player.getZ() + (-Math.sin(yawRad) * leanAngle * LeanConstants.LEAN_STRENGTH);
            finalY = eyeY;
        }

        return new Vec3(finalX, finalY, finalZ);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Projectile projectile)) return;
        if (!(projectile.getOwner() instanceof Player player)) return;

        // Если снаряд вылетел на 0-м тике
        if (projectile.tickCount == 0 && !event.loadedFromDisk()) {
            boolean isProne = player.getData(ModAttachments.IS_PRONE);
            boolean isSliding = player.getData(ModAttachments.IS_SLIDING);
            float lean = player.getData(ModAttachments.LEAN_ANGLE);
            
            // Projectiles from players with no posture keep their vanilla start; only position
            // changes, velocity is left unchanged.
            if (isProne || isSliding || Math.abs(lean) > 0.001f) {
                Vec3 origin = getLeanedEyePosition(player);
                projectile.setPos(origin.x, origin.y, origin.z); // Сдвигаем снаряд к точке зрения игрока!
            }
        }
    }
}

package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.hitbox.HitboxRaytrace;
import com.bellemex.taczmovement.hitbox.HitboxResult;
import com.bellemex.taczmovement.hitbox.HitboxType;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.EntityUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * remap is off because EntityUtil belongs to TacZ, not Minecraft, so its member names are not
 * remapped.
 */
@Mixin(value = EntityUtil.class, remap = false)
public class EntityUtilMixin {

    /**
     * Inyecta al inicio del método `getHitResult` de la librería TacZ.
     * Si la entidad a la que se le lanza el rayo es un Jugador, ignoramos los Bounding Boxes
     * de Minecraft y ejecutamos la lógica de hitboxes propia.
     */
    @Inject(method = "getHitResult", at = @At("HEAD"), cancellable = true)
    private static void taczmovement$customLeanRaytrace(
            Projectile bulletEntity, 
            Entity entity, 
            Vec3 startVec, 
            Vec3 endVec, 
            CallbackInfoReturnable<EntityKineticBullet.EntityResult> cir) {
        
        // Only players take this path; every other entity falls through to TacZ's own bounding-box
        // test.
        if (entity instanceof Player player) {
            HitboxResult result = HitboxRaytrace.raytracePlayer(player, startVec, endVec);
            
            // Si el rayo no toca ninguna hitbox, retornamos null
            // para que el mod de fusiles ignore este jugador y deje que la bala siga viajando.
            if (result == null) {
                // Setting a return value, even null, cancels the original method, so TacZ's own
                // box test never runs for players.
                cir.setReturnValue(null);
                return;
            }

            // Retornamos el resultado de impacto de TacZ; la cabeza cuenta como headshot.
            cir.setReturnValue(new EntityKineticBullet.EntityResult(
                player, 
                result.hitPos(), 
                result.type() == HitboxType.HEAD
            ));
        }
    }
}

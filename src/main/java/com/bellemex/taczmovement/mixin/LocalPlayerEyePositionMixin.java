package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.bellemex.taczmovement.util.LeanConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injected into Entity, so every entity runs these hooks; both return early unless the entity is
 * the local player.
 */
@Mixin(Entity.class)
public abstract class LocalPlayerEyePositionMixin {

    @Shadow
    public abstract float getXRot();

    @Shadow
    public abstract float getYRot();

    /**
     * Per-entity fields; only the local player's copy is written, refreshed on every call from
     * ClientLeanHandler.
     */
    @Unique
    private double taczmovement$smoothCameraHeight = -1.0D;

    @Unique
    private double taczmovement$smoothForwardOffset = -1.0D;

    @Unique
    private long taczmovement$lastFrameTime = 0;

    @Inject(method = "getEyePosition(F)Lnet/minecraft/world/phys/Vec3;", at = @At("RETURN"), cancellable = true)
    private void taczmovement$clientLocalPlayerEye(float partialTicks, CallbackInfoReturnable<Vec3> cir) {
        Entity self = (Entity) (Object) this;
        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null || self != mc.player) {
            return;
        }

        float lean = ClientLeanHandler.getLean(partialTicks);
        Vec3 originalPos = cir.getReturnValue();
        float yawRad = (float) Math.toRadians(self.getYRot());

        // Vector de posición final de la cámara
        double finalX = originalPos.x;
        double finalZ = originalPos.z;
        double finalY = originalPos.y;

        // Calculamos el tiempo (dt) por frame con un límite seguro para evitar saltos bruscos
        long now = System.nanoTime();
        double dt = 0.0;
        if (this.taczmovement$lastFrameTime != 0) {
            long diff = now - this.taczmovement$lastFrameTime;
            // Solo avanzamos dt si pasó suficiente tiempo desde el último frame (0.5 ms)
            if (diff > 500_000L) {
                dt = (diff) / 1_000_000_000.0;
                this.taczmovement$lastFrameTime = now;
            }
        } else {
            this.taczmovement$lastFrameTime = now;
            dt = 0.016;
        }

        // Cap limitativo para evitar saltos bruscos (teletransporte por caída de FPS)
        dt = Math.min(0.1, dt);

        boolean isProne = self.getData(ModAttachments.IS_PRONE);

        // Actualizar animación de todo nuestro motor de inclinación y pose
        ClientLeanHandler.updatePlayerProgress(mc.player);
        this.taczmovement$smoothCameraHeight = ClientLeanHandler.getCameraHeight(mc.player);
        this.taczmovement$smoothForwardOffset = ClientLeanHandler.getForwardOffset(mc.player);

        // Deslizamos la raíz de la cámara.
        double lerpedX = Mth.lerp(partialTicks, self.xo, self.getX());
        double lerpedY = Mth.lerp(partialTicks, self.yo, self.getY());
        double lerpedZ = Mth.lerp(partialTicks, self.zo, self.getZ());

        // The forward offset moves along the facing vector (-sin yaw, cos yaw); at yaw 0 an offset
        // of 0.2 adds 0.2 to Z.
        finalX = lerpedX - Math.sin(yawRad) * this.taczmovement$smoothForwardOffset;
        finalZ = lerpedZ + Math.cos(yawRad) * this.taczmovement$smoothForwardOffset;
        // Vanilla eye height is replaced, not added to: camera height is measured from the
        // interpolated feet position.
        finalY = lerpedY + this.taczmovement$smoothCameraHeight;

        // Aplicar rotaciones físicas del torso si hay inclinación
        if (lean != 0.0F) {
            double easedHeight = this.taczmovement$smoothCameraHeight;
            double rolledEyeX = 0.0;
            double rolledEyeY = easedHeight;

            if (isProne) {
                // Lógica para Tirado: la cámara rota alrededor de un pivote bajo.
                float leanRad = LeanConstants.degToRad(lean);
                float roll = -leanRad * 1.4f; // Roll sutil e intuitivo
                
                double leanShiftX = Math.sin(leanRad) * 0.34D;
                // The eye is rotated about a pivot 0.12 above the feet; dy is the eye's height
                // over that pivot, so 0.3 gives 0.18, and roll tilts it sideways and lowers it by
                // the cosine.
                double dy = easedHeight - 0.12D;
                rolledEyeX  = -dy * Math.sin(roll) + leanShiftX;
                rolledEyeY  = (dy * Math.cos(roll)) + 0.12D;
                
                // Aplica el pan X resultante de la rotación directamente.
                finalX += -Math.cos(yawRad) * rolledEyeX;
                finalZ += -Math.sin(yawRad) * rolledEyeX;
            } else {
                // Lógica Estándar para Parado/Agachado
                // Sideways along (-cos yaw, -sin yaw); a lean of 20 moves the eye 0.3 blocks,
                // toward -X at yaw 0.
                finalX += -Math.cos(yawRad) * lean * LeanConstants.LEAN_STRENGTH;
                finalZ += -Math.sin(yawRad) * lean * LeanConstants.LEAN_STRENGTH;
            }

            // Reapplied for both poses; when not prone rolledEyeY equals the camera height, so
            // only prone changes Y here.
            finalY = lerpedY + rolledEyeY;
        }

        cir.setReturnValue(new Vec3(finalX, finalY, finalZ));
    }

    @Inject(method = "getEyeY()D", at = @At("RETURN"), cancellable = true)
    private void taczmovement$clientLocalPlayerEyeY(CallbackInfoReturnable<Double> cir) {
        Entity self = (Entity) (Object) this;
        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null || self != mc.player) {
            return;
        }

        // Uses the tick position, not the interpolated one, so it can differ from getEyePosition's
        // Y between ticks.
        cir.setReturnValue(self.getY() + ClientLeanHandler
                .getCameraHeight(mc.player));
    }
}

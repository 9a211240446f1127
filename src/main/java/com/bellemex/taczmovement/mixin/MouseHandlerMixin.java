package com.bellemex.taczmovement.mixin;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientLeanHandler;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Unique
    private long taczmovement$lastMouseFrameTime = 0;

    @Unique
    private float taczmovement$proneProgress = 0.0F;

    @Accessor("accumulatedDX")
    public abstract double getDX();

    @Accessor("accumulatedDY")
    public abstract double getDY();

    @Accessor("accumulatedDX")
    public abstract void setDX(double value);

    @Accessor("accumulatedDY")
    public abstract void setDY(double value);

    /**
     * Runs before vanilla applies the accumulated mouse deltas, so rewriting them here limits this
     * frame's turn.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void taczmovement$heavyCameraProneHead(double movementTime, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null)
            return;

        boolean isProne = taczmovement$isProne(player);
        float targetProgress = isProne ? 1.0F : 0.0F;

        long currentTime = System.nanoTime();
        double dt = 0.016; // Default safe fallback

        // The timestamp only moves once more than 0.5 ms has passed, so skipped frames add their
        // time to the next dt.
        if (taczmovement$lastMouseFrameTime != 0) {
            long diff = currentTime - taczmovement$lastMouseFrameTime;
            // Only advance dt once enough time (0.5 ms) has passed since the last frame
            if (diff > 500_000L) {
                dt = (diff) / 1_000_000_000.0;
                taczmovement$lastMouseFrameTime = currentTime;
            } else {
                // Too little time passed; skip processing this frame.
                dt = 0.0;
            }
        } else {
            taczmovement$lastMouseFrameTime = currentTime;
        }
        // Cap dt when playing at <10 FPS
        dt = Math.min(0.1, dt);

        // Usamos un interpolador exponencial local para no heredar atajos del motor general
        float lerpSpeed = 8.0f; // Velocidad para que la transicion de esto se sienta suave
        // Frame-rate independent easing: at dt 0.016 and speed 8, alpha closes about 0.12 of the
        // remaining gap.
        float alpha = (float) (1.0 - Math.exp(-dt * lerpSpeed));
        this.taczmovement$proneProgress = Mth.lerp(alpha, this.taczmovement$proneProgress, targetProgress);

        if (this.taczmovement$proneProgress <= 0.001F)
            return; // De pie -> Domina el Mouse de TacZ tranquilo
        if (taczmovement$isAiming(player))
            return; // Si apunta -> TacZ tambien!

        // En base a esto convertimos al factor S-Curve
        float t = this.taczmovement$proneProgress;
        // Smoothstep: t 0.5 stays 0.5 and t 0.25 becomes about 0.16, easing both ends of the
        // transition.
        float s1 = t * t * (3.0f - 2.0f * t);

        // With dt zero the deltas are left untouched, since the per-second limits would otherwise
        // clamp the turn to nothing.
        if (dt > 0.0001) {
            // Estimación estricta del deltaMx,deltaMy simulando la conversion base de
            // Minecraft
            double sensitivity = mc.options.sensitivity().get() * 0.6 + 0.2;
            // Example: a sensitivity option of 0.5 gives 0.5, and factor 0.5³·8 = 1.0, so one
            // delta unit turns 0.15°.
            double factor = sensitivity * sensitivity * sensitivity * 8.0;

            double actualYawDegrees = getDX() * factor * 0.15D;
            double actualPitchDegrees = getDY() * factor * 0.15D;

            // Velocidades máximas por segundo lineales para rotar el torso en grados
            double minYawLimitSec = 320.0D;
            double maxYawLimitSec = 720.0D;
            // Fully prone caps yaw at 320°/s; at dt 0.016 that allows 5.12° for this frame.
            double finalYawLimitSec = Mth.lerp(s1, maxYawLimitSec, minYawLimitSec);

            double minPitchLimitSec = 220.0D;
            double maxPitchLimitSec = 500.0D;
            double finalPitchLimitSec = Mth.lerp(s1, maxPitchLimitSec, minPitchLimitSec);

            // Calculamos el movimiento máximo en IRL Degrees
            double maxYawIRLAllowed = finalYawLimitSec * dt;
            double maxPitchIRLAllowed = finalPitchLimitSec * dt;

            // Clampamos el movimiento de Vanilla en Yaw y Pitch
            double targetYawVanillaAxis = Mth.clamp((float) actualYawDegrees, (float) -maxYawIRLAllowed,
                    (float) maxYawIRLAllowed);
            // Clamped in degrees, then converted back, so vanilla's own multiplication yields
            // exactly the clamped turn.
            double targetPitchVanillaAxis = Mth.clamp((float) actualPitchDegrees, (float) -maxPitchIRLAllowed,
                    (float) maxPitchIRLAllowed);

            // Deshacemos el multiplicador vanilla (0.15 y factor) para devolver el delta acumulado
            setDX(targetYawVanillaAxis / 0.15D / factor);
            setDY(targetPitchVanillaAxis / 0.15D / factor);
        }
    }

    @Inject(method = "turnPlayer", at = @At("TAIL"))
    private void taczmovement$heavyCameraProneTail(double movementTime, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player != null && this.taczmovement$proneProgress > 0.001F) {
            // Normalizamos esta misma variable para clampear los envios finales del Pitch
            // en el Player
            float t = this.taczmovement$proneProgress;
            float s1 = t * t * (3.0f - 2.0f * t);

            // The pitch range narrows from ±89.9° standing to ±45° fully prone, eased by the same
            // smoothstep.
            float smoothedLimit = Mth.lerp(s1, 89.9f, 45.0f);

            player.setXRot(Mth.clamp(player.getXRot(), -smoothedLimit, smoothedLimit));
        }

        if (player != null && player.getData(ModAttachments.IS_SLIDING)) {
            float stableYaw = ClientLeanHandler.slideYaw;
            // wrapDegrees takes the shortest difference: yaw 350 against slide yaw 10 gives -20,
            // and yaw is kept within 90° of slideYaw.
            float diff = Mth.wrapDegrees(player.getYRot() - stableYaw);
            float clampedDiff = Mth.clamp(diff, -90f, 90f);
            player.setYRot(stableYaw + clampedDiff);
        }
    }

    @Unique
    private static boolean taczmovement$isAiming(Player player) {
        if (player instanceof LocalPlayer localPlayer) {
            // Any failure reading TacZ aiming state counts as not aiming, so the prone limits stay
            // active.
            try {
                IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(localPlayer);
                if (operator == null) {
                    return false;
                }
                return operator.getClientAimingProgress(1.0F) > 0.0F;
            } catch (Throwable ignored) {
                return false;
            }
        }
        return false;
    }

    @Unique
    private static boolean taczmovement$isProne(Player player) {
        return player.getData(ModAttachments.IS_PRONE);
    }
}

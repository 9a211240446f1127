/*
 * Plays the looping slide sound for one player. It stops once that player is removed or no longer
 * flagged as sliding, or once stopSound has been called. The local player's copy is relative with
 * no attenuation. Other players' copies are placed at that player's position, refreshed every
 * tick, and fade linearly with distance.
 */
package com.bellemex.taczmovement.sound;

import com.bellemex.taczmovement.attachment.ModAttachments;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class SlideSoundInstance extends AbstractTickableSoundInstance {

    private final Player player;

    public SlideSoundInstance(Player player) {
        super(ModSounds.SLIDE_LOOP.get(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.player = player;
        this.looping = true;
        this.delay = 0;
        this.volume = 0.65f;
        this.pitch = 1.0f;

        // Relative with no attenuation keeps the local player's own loop at a steady volume
        // wherever the camera is.
        if (player == Minecraft.getInstance().player) {
            this.relative = true;
            this.attenuation = Attenuation.NONE;
        } else {
            this.relative = false;
            this.attenuation = Attenuation.LINEAR;
            this.x = player.getX();
            this.y = player.getY();
            this.z = player.getZ();
        }
    }

    /**
     * Set from outside through stopSound and acted on at the next tick, where stop() is called.
     */
    private boolean forceStop = false;

    public void stopSound() {
        this.forceStop = true;
    }

    @Override
    public void tick() {
        // The attachment is read every tick, so clearing IS_SLIDING on this client ends the loop
        // without any stopSound call.
        if (forceStop || this.player == null || this.player.isRemoved() || !this.player.getData(ModAttachments.IS_SLIDING)) {
            this.stop();
        } else {
            // Only positioned sounds follow the player. A relative sound keeps its coordinates
            // relative to the listener.
            if (!this.relative) {
                this.x = this.player.getX();
                this.y = this.player.getY();
                this.z = this.player.getZ();
            }
        }
    }
}

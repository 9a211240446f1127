// Stand-in for Minecraft: the client's copy of the level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Client-side level whose playSound wraps the sound, position, volume and pitch in a new instance
 * and hands it to the sound manager.
 */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /**
     * Only the sounds the local player makes itself are played here; the server sends the others.
     */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        Minecraft minecraft = Minecraft.getInstance();
        if (except == minecraft.player) {
            minecraft.getSoundManager().play(new PositionedSound(sound, source, x, y, z, volume, pitch));
        }
    }

    private static class PositionedSound extends AbstractSoundInstance {
        PositionedSound(SoundEvent sound, SoundSource source, double atX, double atY, double atZ, float volume, float pitch) {
            super(sound, source, RandomSource.create());
            this.x = atX;
            this.y = atY;
            this.z = atZ;
            this.volume = volume;
            this.pitch = pitch;
        }
    }
}

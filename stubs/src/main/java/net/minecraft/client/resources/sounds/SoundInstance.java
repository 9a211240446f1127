// Stand-in for Minecraft: a sound being played by the client, at a place or at the listener.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    ResourceLocation getLocation();

    boolean isLooping();

    boolean isRelative();

    float getVolume();

    float getPitch();

    enum Attenuation {
        NONE,
        LINEAR
    }
}

// Stand-in for Minecraft: the volume category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}

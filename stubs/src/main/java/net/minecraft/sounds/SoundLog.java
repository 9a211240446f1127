// Stand-in for Minecraft: the host's record of every sound a level played.
package net.minecraft.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class SoundLog {
    public static final List<Played> RECORDS = new ArrayList<>();

    private SoundLog() {
    }

    /**
     * One played sound: the side that played it ("server" or "client") and the names of the
     * players who hear it.
     */
    public record Played(String side, ResourceLocation sound, float volume, float pitch, List<String> hearers) {
    }
}

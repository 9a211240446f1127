// Stand-in for Minecraft: plays the client's sounds, ticking the tickable ones until they stop.
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundLog;

public class SoundManager {
    /**
     * Every instance played, in order.
     */
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<TickableSoundInstance> ticking = new ArrayList<>();

    /**
     * Plays the sound to the local player, unless no sounds.json on the class path defines its
     * event: that is logged as an error and the sound is dropped.
     */
    public void play(SoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        if (!isDefined(id)) {
            System.err.println("ERROR [SoundManager] Unknown sound event " + id + ": no assets/" + id.getNamespace() + "/sounds.json defines it");
            return;
        }
        played.add(sound);
        SoundLog.RECORDS.add(new SoundLog.Played("client", id, sound.getVolume(), sound.getPitch(),
                List.of(Minecraft.getInstance().player.getName().getString())));
        if (sound instanceof TickableSoundInstance tickable) {
            ticking.add(tickable);
        }
    }

    public void tick() {
        for (TickableSoundInstance sound : List.copyOf(ticking)) {
            sound.tick();
        }
        ticking.removeIf(TickableSoundInstance::isStopped);
    }

    private static boolean isDefined(ResourceLocation id) {
        try {
            Enumeration<URL> files = SoundManager.class.getClassLoader().getResources("assets/" + id.getNamespace() + "/sounds.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    if (new JsonParser().parse(reader).getAsJsonObject().has(id.getPath())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

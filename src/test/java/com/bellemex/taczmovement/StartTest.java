/*
 * Starts the game and checks that the mod comes up fully wired. It checks the mod's attachment
 * types and sound events under its own namespace, its four key mappings among the client options,
 * three payload types in each direction, and its event subscribers. It then holds E for one client
 * tick posted on the NeoForge game bus and expects a positive lean angle. Last, it checks that the
 * mod's first config file was written during this JVM run and contains a slideDurationTicks entry.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.attachment.ModAttachments;
import com.bellemex.taczmovement.client.ClientEvents;
import com.bellemex.taczmovement.client.KeyMappings;
import com.bellemex.taczmovement.handler.PlayerSizeHandler;
import com.bellemex.taczmovement.handler.ProjectileHandler;
import com.bellemex.taczmovement.network.LeanPayload;
import com.bellemex.taczmovement.network.LeanSyncPayload;
import com.bellemex.taczmovement.network.PronePayload;
import com.bellemex.taczmovement.network.ProneSyncPayload;
import com.bellemex.taczmovement.network.SlidePayload;
import com.bellemex.taczmovement.network.SlideSyncPayload;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest {
    /**
     * Keeps the paths of the ids in the mod's namespace, so an id there with path is_prone gives
     * is_prone and ids of every other namespace are dropped; a TreeSet still equals a Set.of with
     * the same elements because set equality compares elements only.
     */
    private static Set<String> ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(TaczMovement.MODID))
                .map(ResourceLocation::getPath).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void hostStartsTheModWithEverythingRegistered() throws Exception {
        Minecraft mc = Game.start();
        // Takes the first loaded mod as this one, so the next assertion fails if any other mod is
        // listed first.
        ModContainer mod = ModLoader.getMods().get(0);
        assertEquals(TaczMovement.MODID, mod.getModId());
        // Exact set equality, so one extra or one missing attachment id fails, unlike the
        // containsAll checks below.
        assertEquals(Set.of("lean_angle", "is_prone", "is_sliding"), ours(NeoForgeRegistries.ATTACHMENT_TYPES));
        assertEquals(Set.of("movement.slide_start", "movement.slide_end", "movement.slide_loop", "movement.slide_crunch",
                "movement.lean", "movement.prone_down"), ours(BuiltInRegistries.SOUND_EVENT));
        // containsAll allows the game's own mappings in the array and only requires that the four
        // mod mappings were added to it.
        assertTrue(Arrays.asList(mc.options.keyMappings).containsAll(Set.of(KeyMappings.LEAN_LEFT,
                KeyMappings.LEAN_RIGHT, KeyMappings.PRONE, KeyMappings.OPEN_CONFIG)));
        // Both directions are compared exactly, so a payload registered in the wrong direction
        // fails both assertions.
        assertEquals(Set.of(LeanPayload.TYPE, PronePayload.TYPE, SlidePayload.TYPE), PayloadRegistrar.TO_SERVER.keySet());
        assertEquals(Set.of(LeanSyncPayload.TYPE, ProneSyncPayload.TYPE, SlideSyncPayload.TYPE),
                PayloadRegistrar.TO_CLIENT.keySet());
        assertTrue(ModLoader.getSubscribers().containsAll(Set.of(PlayerSizeHandler.class, ProjectileHandler.class,
                ClientEvents.class)));

        // ClientLeanHandler hears the game bus's client tick: lean right starts.
        KeyMapping.press(GLFW.GLFW_KEY_E);
        // The key is pressed before the tick so the lean mapping is down while the handler runs,
        // and released afterwards so the shared key state does not stay held.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        KeyMapping.release(GLFW.GLFW_KEY_E);
        // Only the sign is checked, so any lean step per tick passes.
        assertTrue(mc.player.getData(ModAttachments.LEAN_ANGLE) > 0.0f);

        // The relative config path resolves against the working directory.
        Path file = Path.of("config", mod.getConfigs().get(0).getFileName());
        // Passes only if the file was written no earlier than 2000 ms before the JVM started, so a
        // file left from an earlier run fails.
        assertTrue(Files.getLastModifiedTime(file).toMillis() >= ManagementFactory.getRuntimeMXBean().getStartTime() - 2000);
        // Looks for the key in its written form with the spaced equals sign.
        assertTrue(Files.readString(file).contains("slideDurationTicks = "));
        Game.reset();
    }
}

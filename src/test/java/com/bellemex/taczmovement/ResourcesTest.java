/*
 * Checks the mod's resources against its Java sources. Translation keys are found by regex in
 * every source file and each must have a language entry; the six registered sound events must use
 * the mod namespace and appear in sounds.json. The set of mixins listed in the config must equal
 * the set Mixin reports as applied, and every source containing @Mixin( must be listed. Sources
 * are read through a path relative to the working directory.
 */
package com.bellemex.taczmovement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellemex.taczmovement.sound.ModSounds;
import com.google.gson.Gson;
import com.tacz.guns.compat.playeranimator.animation.AdjustmentYRotModifier;
import com.tacz.guns.util.EntityUtil;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.locale.Language;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

class ResourcesTest {
    /**
     * The leading slash resolves the resource from the classpath root; a missing resource gives a
     * null stream, and the reader constructor throws.
     */
    static Map<?, ?> json(String resource) throws Exception {
        try (var reader = new InputStreamReader(ResourcesTest.class.getResourceAsStream(resource))) {
            return new Gson().fromJson(reader, Map.class);
        }
    }

    /**
     * The mod's Java sources by file name, read from the working directory mod/target/run.
     */
    static Map<String, String> sources() throws Exception {
        Map<String, String> sources = new TreeMap<>();
        // Resolved against the working directory, three levels above it.
        try (Stream<Path> files = Files.walk(Path.of("../../../src/main/java"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Keyed by bare file name, which the mixin test turns back into a class name.
                sources.put(file.getFileName().toString(), Files.readString(file));
            }
        }
        return sources;
    }

    @Test
    void everyNamedKeyTranslatesAndEverySoundIsListed() throws Exception {
        Game.start();
        // Matches a quoted literal starting with key. or gui.tacz_lean_crawl. followed by word
        // characters and dots; group 1 is the key without quotes, for example
        // key.tacz_lean_crawl.open_config.
        Pattern key = Pattern.compile("\"((key|gui\\.tacz_lean_crawl)\\.[\\w.]+)\"");
        Set<String> keys = new TreeSet<>();
        for (String source : sources().values()) {
            Matcher m = key.matcher(source);
            while (m.find()) {
                keys.add(m.group(1));
            }
        }
        // Guards the regex: if it matched nothing, the loop below would pass with no keys checked.
        assertTrue(keys.contains("key.tacz_lean_crawl.open_config"));
        for (String k : keys) {
            // getOrDefault returns the key itself when no entry exists, so a different result
            // means a translation is present.
            assertNotEquals(k, Language.getInstance().getOrDefault(k));
        }
        Set<?> sounds = json("/assets/tacz_lean_crawl/sounds.json").keySet();
        // The count is pinned, so adding a sound event means updating this number.
        assertEquals(6, ModSounds.SOUND_EVENTS.getEntries().size());
        for (var holder : ModSounds.SOUND_EVENTS.getEntries()) {
            assertEquals("tacz_lean_crawl", holder.getId().getNamespace());
            assertTrue(sounds.contains(holder.getId().getPath()), holder.getId().toString());
        }
    }

    @Test
    void everyMixinIsListedAndApplied() throws Exception {
        Game.start();
        Map<?, ?> config = json("/tacz_lean_crawl.mixins.json");
        Set<String> listed = new TreeSet<>();
        // Both the common list and the client list, each name prefixed by the config's package.
        for (String side : new String[] {"mixins", "client"}) {
            for (Object name : (List<?>) config.get(side)) {
                listed.add(config.get("package") + "." + name);
            }
        }
        // A mixin applies when its target loads, and Mixin records it on the mixin's own class. Two
        // TACZ targets and the held item renderer load only when first used.
        List.of(EntityUtil.class, AdjustmentYRotModifier.class, ItemInHandRenderer.class).forEach(Class::getName);
        Set<String> applied = new TreeSet<>();
        for (Map.Entry<String, String> source : sources().entrySet()) {
            if (source.getValue().contains("@Mixin(")) {
                // Built from the file name, so the name is right only for sources directly in the
                // mixin package.
                String name = "com.bellemex.taczmovement.mixin." + source.getKey().replace(".java", "");
                for (IMixinInfo mixin : Mixins.getMixinsForClass(name)) {
                    applied.add(mixin.getClassName());
                }
                // A source with @Mixin( that the config does not list fails here, before the set
                // comparison.
                assertTrue(listed.contains(name), name + " is not in the mixin config");
            }
        }
        // Equality fails both ways: a listed mixin that never applied, or an applied one missing
        // from the config.
        assertEquals(listed, applied);
    }
}

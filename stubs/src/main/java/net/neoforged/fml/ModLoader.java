// Stand-in for NeoForge: finds the mod on the class path, builds it and runs the loading events.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESC = Type.getDescriptor(net.neoforged.fml.common.Mod.class);
    private static final String SUBSCRIBER_DESC = Type.getDescriptor(net.neoforged.fml.common.EventBusSubscriber.class);

    private static final List<ModContainer> MODS = new ArrayList<>();
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();

    /**
     * Loads every mod whose mods.toml is on the class path, once per JVM: builds its @Mod class,
     * registers its @EventBusSubscriber classes for this dist on the game bus, then fires the
     * registration events on the mod buses.
     */
    public static void loadMods() {
        if (!MODS.isEmpty()) {
            return;
        }
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
                loadMod(loader, toml);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        // The attachment registry joins the registry of registries when its class initialises.
        Registry<?> attachmentTypes = NeoForgeRegistries.ATTACHMENT_TYPES;
        for (ResourceLocation id : List.copyOf(BuiltInRegistries.REGISTRY.keySet())) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(id);
            postModBusEvent(new RegisterEvent(registry.key(), registry));
        }
        postModBusEvent(new RegisterPayloadHandlersEvent());
    }

    // Posts the event on every loaded mod's bus.
    public static void postModBusEvent(Event event) {
        for (ModContainer mod : MODS) {
            mod.getEventBus().post(event);
        }
    }

    public static List<ModContainer> getMods() {
        return MODS;
    }

    // The @EventBusSubscriber classes registered on the game bus.
    public static List<Class<?>> getSubscribers() {
        return SUBSCRIBERS;
    }

    private static void loadMod(ClassLoader loader, URL toml) throws IOException, URISyntaxException, ReflectiveOperationException {
        String modId;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = TomlFormat.instance().createParser().parse(reader).get("mods");
            modId = mods.get(0).get("modId");
        }
        ModContainer container = new ModContainer(modId, BusBuilder.builder().build());
        MODS.add(container);

        // The classes are read as bytes, never loaded: Mixin refuses a mixin class that was loaded.
        List<ClassNode> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classPathRoot(toml))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node,
                        ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                classes.add(node);
            }
        }
        for (ClassNode node : classes) {
            AnnotationNode mod = annotation(node, MOD_DESC);
            if (mod != null && modId.equals(value(mod, "value"))) {
                Class.forName(node.name.replace('/', '.'), true, loader)
                        .getConstructor(IEventBus.class, ModContainer.class)
                        .newInstance(container.getEventBus(), container);
            }
        }
        for (ClassNode node : classes) {
            AnnotationNode subscriber = annotation(node, SUBSCRIBER_DESC);
            if (subscriber != null && isForThisDist(value(subscriber, "value"))) {
                Class<?> type = Class.forName(node.name.replace('/', '.'), true, loader);
                NeoForge.EVENT_BUS.register(type);
                SUBSCRIBERS.add(type);
            }
        }
    }

    // The directory or jar root that holds META-INF/neoforge.mods.toml.
    private static Path classPathRoot(URL toml) throws IOException, URISyntaxException {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // The jar is open already.
            }
        }
        return Path.of(uri).getParent().getParent();
    }

    private static AnnotationNode annotation(ClassNode node, String descriptor) {
        if (node.visibleAnnotations != null) {
            for (AnnotationNode annotation : node.visibleAnnotations) {
                if (annotation.desc.equals(descriptor)) {
                    return annotation;
                }
            }
        }
        return null;
    }

    // ASM lists an annotation's explicit values as name, value, name, value...
    private static Object value(AnnotationNode annotation, String name) {
        if (annotation.values != null) {
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (annotation.values.get(i).equals(name)) {
                    return annotation.values.get(i + 1);
                }
            }
        }
        return null;
    }

    // A Dist array comes as a list of {descriptor, constant name} pairs; no array means every dist.
    private static boolean isForThisDist(Object dists) {
        if (dists == null) {
            return true;
        }
        for (Object dist : (List<?>) dists) {
            if (((String[]) dist)[1].equals(FMLEnvironment.dist.name())) {
                return true;
            }
        }
        return false;
    }
}

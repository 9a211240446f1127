// Stand-in for NeoForge: one loaded mod with its id, mod bus, configs and extensions.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/**
 * Holds a mod's id and bus, keeps its configs in registration order, and keeps extensions keyed by
 * interface class, where a later registration replaces the earlier one.
 */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    // Loads the config at once from config/<modid>-<type>.toml under the working directory.
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        ModConfig config = new ModConfig(type, this);
        configs.add(config);
        spec.load(Path.of("config", config.getFileName()));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}

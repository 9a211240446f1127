// Stand-in for NeoForge: one config a mod registered, with its type and file name.
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModContainer container;

    public ModConfig(Type type, ModContainer container) {
        this.type = type;
        this.container = container;
    }

    // The file is named after the mod and the type, for example "mymod-client.toml".
    public String getFileName() {
        return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }
}

// Stand-in for NeoForge: a config description that can be loaded from a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    // Reads the values from the file, creating it with the defaults when it is missing.
    void load(Path file);
}

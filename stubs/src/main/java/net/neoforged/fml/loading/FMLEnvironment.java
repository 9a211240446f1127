// Stand-in for NeoForge: the side this JVM runs as, which tests may change before loading the mods.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}

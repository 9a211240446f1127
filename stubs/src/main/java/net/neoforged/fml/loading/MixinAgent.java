// Stand-in for NeoForge: the launch step that boots Mixin and passes every loaded class through its transformer.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.List;

import net.neoforged.fml.loading.mixin.StandInMixinService;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * A Java agent: it adds the mixin configs that each `META-INF/neoforge.mods.toml` names, moves Mixin to its
 * DEFAULT phase and transforms every class loaded afterwards, except the JDK's and the libraries' own.
 */
public final class MixinAgent {
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/",
        "io/netty/", "org/joml/", "org/lwjgl/", "com/electronwill/", "net/neoforged/bus/", "org/junit/",
        "org/apache/", "org/opentest4j/", "kotlin/"
    };

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                List<Config> mixins = new TomlParser().parse(reader).getOrElse("mixins", List.of());
                for (Config mixin : mixins) {
                    Mixins.addConfiguration(mixin.get("config"));
                }
            }
        }

        // The phase change is package-private in Mixin; without reaching DEFAULT no config is selected.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.factory.createTransformer();

        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (name == null || skipped(name)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable e) {
                    // The JVM would swallow the error and load the class without its mixins, so the class is
                    // made to fail to load instead: a one-byte class file gives a ClassFormatError.
                    System.err.println("Mixin transformation of " + name + " failed:");
                    e.printStackTrace();
                    return new byte[1];
                }
            }
        });
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

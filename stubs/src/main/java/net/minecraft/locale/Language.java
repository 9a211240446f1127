// Stand-in for Minecraft: the English translations of every mod on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    private Language() {
    }

    /**
     * Loaded on first use from every assets/NAMESPACE/lang/en_us.json on the class path.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            try {
                instance.load();
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    private void load() throws IOException, URISyntaxException {
        for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
            if (url.getProtocol().equals("jar")) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                        read(jar.getInputStream(entry));
                    }
                }
            } else {
                File[] namespaces = new File(url.toURI()).listFiles();
                for (File namespace : namespaces == null ? new File[0] : namespaces) {
                    File file = new File(namespace, "lang/en_us.json");
                    if (file.isFile()) {
                        read(Files.newInputStream(file.toPath()));
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Values go in as written, and a later file overwrites earlier keys; Minecraft's
            // loader also rewrites %d and %f specifiers to %s, which this stub does not.
            translations.putAll(new Gson().fromJson(reader, Map.class));
        }
    }
}

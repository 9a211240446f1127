// Stand-in for Minecraft: the game's own registries and the registry of registries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(key("root"));
    public static final Registry<SoundEvent> SOUND_EVENT = add(key("sound_event"));
    public static final Registry<Item> ITEM = add(key("item"));

    private BuiltInRegistries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String path) {
        return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    /**
     * Makes a registry and lists it in REGISTRY under its key's id.
     */
    private static <T> Registry<T> add(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new MappedRegistry<>(key);
        REGISTRY.register(key.location(), registry);
        return registry;
    }
}

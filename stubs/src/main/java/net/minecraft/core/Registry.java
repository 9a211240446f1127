// Stand-in for Minecraft: a registry of game objects by id.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /**
     * The id the value was registered under, or null when it is not registered.
     */
    ResourceLocation getKey(T value);

    /**
     * The value registered under the id, or null when there is none.
     */
    T get(ResourceLocation id);

    Set<ResourceLocation> keySet();

    ResourceKey<? extends Registry<T>> key();

    /**
     * Adds a value under an id; the host and the registration pass call it.
     */
    void register(ResourceLocation id, T value);
}

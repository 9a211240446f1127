// Stand-in for Minecraft: the typed name of a registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    public ResourceLocation location() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        // Compares by location alone; Minecraft's keys also carry the parent registry's name.
        return other instanceof ResourceKey<?> key && key.location.equals(location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }
}

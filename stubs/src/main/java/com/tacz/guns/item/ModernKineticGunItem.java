// Stand-in for TACZ: the gun item, registered as tacz:modern_kinetic_gun.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ModernKineticGunItem extends Item implements IGun {
    public static final ModernKineticGunItem INSTANCE = new ModernKineticGunItem();

    static {
        // Registered at class load; TACZ uses a deferred register.
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"), INSTANCE);
    }
}

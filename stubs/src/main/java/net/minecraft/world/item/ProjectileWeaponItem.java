// Stand-in for Minecraft: an item that shoots projectiles, such as a bow.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {
}

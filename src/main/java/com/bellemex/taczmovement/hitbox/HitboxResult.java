/*
 * Holds the struck player, the nearest body part hit, and that part's world-space hit point.
 */
package com.bellemex.taczmovement.hitbox;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public record HitboxResult(Player player, HitboxType type, Vec3 hitPos) {}

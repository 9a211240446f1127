/*
 * Names the seven body parts that get hitboxes; CHEST and PELVIS share one torso bone matrix.
 */
package com.bellemex.taczmovement.hitbox;

public enum HitboxType {
    HEAD,
    CHEST,
    PELVIS,
    LEFT_ARM,
    RIGHT_ARM,
    LEFT_LEG,
    RIGHT_LEG
}

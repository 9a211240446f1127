// Stand-in for TACZ: the local player's client-side gun state.
package com.tacz.guns.api.client.gameplay;

import com.tacz.guns.api.entity.IGunOperator;

import net.minecraft.client.player.LocalPlayer;

public interface IClientPlayerGunOperator {
    /** The aim progress from 0 to 1; it follows the player's IGunOperator aim progress. */
    float getClientAimingProgress(float partialTicks);

    static IClientPlayerGunOperator fromLocalPlayer(LocalPlayer player) {
        IGunOperator operator = IGunOperator.fromLivingEntity(player);
        return partialTicks -> operator.getSynAimingProgress();
    }
}

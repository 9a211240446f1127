// Stand-in for TACZ: the gun state of one living entity, kept per entity; no gun is aimed or reloaded here.
package com.tacz.guns.api.entity;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Each living entity carries one as an attachment.
 */
public class IGunOperator {
    private static final AttachmentType<IGunOperator> OPERATOR = AttachmentType.builder(IGunOperator::new).build();

    public static IGunOperator fromLivingEntity(LivingEntity entity) {
        return entity.getData(OPERATOR);
    }

    /** The aim progress from 0 (hip) to 1 (aiming down the sights). */
    public float getSynAimingProgress() {
        return 0.0F;
    }

    public ReloadState getSynReloadState() {
        return new ReloadState(ReloadState.StateType.NOT_RELOADING);
    }
}

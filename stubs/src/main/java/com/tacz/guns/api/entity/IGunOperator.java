// Stand-in for TACZ: the gun state of one living entity (aim progress, reload state), kept per entity.
package com.tacz.guns.api.entity;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Each living entity carries one as an attachment; a test sets its values.
 */
public class IGunOperator {
    private static final AttachmentType<IGunOperator> OPERATOR = AttachmentType.builder(IGunOperator::new).build();

    private float aimingProgress;
    private ReloadState reloadState = new ReloadState(ReloadState.StateType.NOT_RELOADING);

    public static IGunOperator fromLivingEntity(LivingEntity entity) {
        return entity.getData(OPERATOR);
    }

    /** The aim progress from 0 (hip) to 1 (aiming down the sights). */
    public float getSynAimingProgress() {
        return aimingProgress;
    }

    public void setSynAimingProgress(float aimingProgress) {
        this.aimingProgress = aimingProgress;
    }

    public ReloadState getSynReloadState() {
        return reloadState;
    }

    public void setSynReloadState(ReloadState reloadState) {
        this.reloadState = reloadState;
    }
}

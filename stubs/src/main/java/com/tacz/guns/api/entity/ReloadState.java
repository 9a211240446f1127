// Stand-in for TACZ: the reload state of an entity's gun.
package com.tacz.guns.api.entity;

public class ReloadState {
    private final StateType stateType;

    public ReloadState(StateType stateType) {
        this.stateType = stateType;
    }

    public StateType getStateType() {
        return stateType;
    }

    public enum StateType {
        NOT_RELOADING;

        public boolean isReloading() {
            return this != NOT_RELOADING;
        }
    }
}

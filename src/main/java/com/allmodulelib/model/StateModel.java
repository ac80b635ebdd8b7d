/*
 * Immutable id and name pair; with no toString override, StateAdapter reads getStateName itself to
 * show the name.
 */
package com.allmodulelib.model;

/** One state of the local state table. */
public class StateModel {
    private final int stateId;
    private final String stateName;

    public StateModel(int stateId, String stateName) {
        this.stateId = stateId;
        this.stateName = stateName;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}

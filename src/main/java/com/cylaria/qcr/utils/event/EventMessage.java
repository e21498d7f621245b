/*
 * Immutable message whose only content is an int type that subscribers can tell messages apart by.
 */
package com.cylaria.qcr.utils.event;

public class EventMessage {

    private final int type;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

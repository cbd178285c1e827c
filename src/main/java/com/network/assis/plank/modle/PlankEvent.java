/*
 * Simple event object that carries only an integer type code, set when it is constructed.
 */
package com.network.assis.plank.modle;

public class PlankEvent {
    public int type;
    public PlankEvent(int type) {
        this.type = type;
    }
}

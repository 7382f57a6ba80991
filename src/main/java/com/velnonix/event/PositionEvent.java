/*
 * Event carrying one public integer position and no other state.
 */
package com.velnonix.event;

public class PositionEvent implements BaseEvent {

    public int position;
}

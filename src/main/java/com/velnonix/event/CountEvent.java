/*
 * Event carrying one public integer count and no other state.
 */
package com.velnonix.event;

public class CountEvent implements BaseEvent {

    public int count;
}

/*
 * Event carrying one public boolean selected flag and no other fields.
 */
package com.velnonix.event;

public class SelectionEvent implements BaseEvent {

    public boolean selected;
}

/*
 * Event carrying one public text string and no other state.
 */
package com.velnonix.event;

public class TextEvent implements BaseEvent {

    public String text;
}

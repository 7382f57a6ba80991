/*
 * Event carrying one public content string and no other state.
 */
package com.velnonix.event;

public class ContentEvent implements BaseEvent {

    public String content;
}

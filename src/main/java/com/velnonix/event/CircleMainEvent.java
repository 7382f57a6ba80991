/*
 * Event carrying one public integer height, which toString prints in braces.
 */
package com.velnonix.event;

public class CircleMainEvent implements BaseEvent {

    public int height;

    @Override
    public String toString() {
        return "CircleMainEvent{" +
                "height=" + height +
                '}';
    }
}

/*
 * Empty event type with no fields; the class itself is the signal.
 */
package com.velnonix.event;

public class LoginEvent implements BaseEvent {
}

/*
 * Empty event type with no fields; only its class carries meaning.
 */
package com.velnonix.event;

public class LogoutEvent implements BaseEvent {
}

/*
 * Empty marker interface giving event classes a shared type with no methods.
 */
package com.velnonix.event;

public interface BaseEvent {
}

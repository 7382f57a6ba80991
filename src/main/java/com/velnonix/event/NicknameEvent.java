/*
 * Event carrying one public nickname string and no other state.
 */
package com.velnonix.event;

public class NicknameEvent implements BaseEvent {

    public String nickname;
}

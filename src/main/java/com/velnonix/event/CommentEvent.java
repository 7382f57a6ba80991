/*
 * Event that carries one Comment entity through a getter and setter, with no other state or
 * behaviour.
 */
package com.velnonix.event;

import com.velnonix.entity.Comment;

/**
 * Comment entity event.
 *
 * @ClassName: CommentEvent
 */
public class CommentEvent implements BaseEvent {

    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}

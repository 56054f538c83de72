package com.lorneria.android.xqb.entity;

/**
 * Posted on the default EventBus when a push arrives, to reload the messages.
 */
public class GetMsgEvent {
}

package com.lorneria.android.xqb.entity;

/**
 * Posted on the default EventBus after a login or binding succeeded.
 */
public class EventLogin {
}

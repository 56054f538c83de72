package com.lorneria.android.xqb.entity;

/**
 * Posted on the default EventBus after a WeChat share succeeded.
 */
public class EventStartShare {
}

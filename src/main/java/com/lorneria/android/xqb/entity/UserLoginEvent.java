package com.lorneria.android.xqb.entity;

/**
 * Posted on the default EventBus after a login.
 */
public class UserLoginEvent {
}

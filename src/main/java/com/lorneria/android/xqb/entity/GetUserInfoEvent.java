package com.lorneria.android.xqb.entity;

/**
 * Posted on the default EventBus to reload the user.
 */
public class GetUserInfoEvent {
}

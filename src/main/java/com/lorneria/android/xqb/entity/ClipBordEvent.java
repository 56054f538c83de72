package com.lorneria.android.xqb.entity;

/**
 * Posted on the default EventBus with the item recognised from the clipboard.
 */
public class ClipBordEvent {

    public ClipBordV2Entity mEntity;
}

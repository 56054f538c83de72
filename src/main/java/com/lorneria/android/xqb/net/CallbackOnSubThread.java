package com.lorneria.android.xqb.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation should be on class.
 * Marks callbacks that are meant to run on a sub thread instead of the main thread.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CallbackOnSubThread {
}

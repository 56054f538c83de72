/*
 * Runtime-retained method annotation marking a callback for after permissions are granted.
 */
package com.lorneria.android.xqb.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限授予成功回调注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD) // 声明该注解出现在什么位置:方法上
public @interface AfterPermissionGranted {
    /**
     * Required, with no default value.
     */
    int value();
}

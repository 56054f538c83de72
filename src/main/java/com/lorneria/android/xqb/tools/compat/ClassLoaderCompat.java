/*
 * Calls the protected ClassLoader.findClass through reflection, caching the Method after the first
 * lookup. This reaches a loader's own lookup without the parent-first delegation of loadClass.
 */
package com.lorneria.android.xqb.tools.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>
 * title : ClassLoader兼容类
 * </p>
 * <p>
 * description : ClassLoader兼容类
 * </p>
 */
public class ClassLoaderCompat {

    private static final boolean DEBUG = false;
    private static final String TAG = "ClassLoaderCompat";

    private static Method sFindClass;

    private static void reflectFindClass() {
        if (sFindClass != null) {
            return;
        }
        try {
            sFindClass = ClassLoader.class.getDeclaredMethod("findClass", String.class);
            sFindClass.setAccessible(true);
        } catch (NoSuchMethodException e) {
        }
    }

    private ClassLoaderCompat() {

    }

    public static Class<?> findClass(ClassLoader classLoader, String className) throws ClassNotFoundException {
        reflectFindClass();
        if (sFindClass != null) {
            try {
                return (Class<?>) sFindClass.invoke(classLoader, className);
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
        }

        // Both a reflection failure and an exception thrown inside findClass end here, so the
        // original cause is replaced by a bare ClassNotFoundException naming the class.
        throw new ClassNotFoundException(className);
    }
}

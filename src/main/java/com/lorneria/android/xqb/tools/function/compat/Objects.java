/*
 * A static null check, used as a method reference by Predicate.isEqual.
 */
package com.lorneria.android.xqb.tools.function.compat;

/** Java8 Compat Function */
public class Objects {

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}

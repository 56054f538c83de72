/*
 * Clears framework fields that keep a Context reachable, reading and writing private fields
 * through reflection. fixAllLeaks runs the InputMethodManager pass first and the HwNsdImpl pass
 * second. Reflective failures are swallowed, so on devices without these fields the calls change
 * nothing.
 */
package com.lorneria.android.xqb.tools.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class LeakFixUtils {
    private static final String TAG = "LeakFixUtils";
    private static final boolean DEBUG = false;

    public static void fixAllLeaks(Context context) {
        fixInputMethodManagerLeak(context);
        fixHwNsdImplLeak(context);
    }

    public static void fixInputMethodManagerLeak(Context context) {
        // Runs only on API levels KITKAT through LOLLIPOP_MR1 inclusive; other levels return at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        final String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        // Fields are checked in array order. A field that holds no View is skipped, and a lookup
        // that throws moves on to the next name.
        for (String s : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(s);
                if (f == null) {
                    break;
                }

                f.setAccessible(true);

                Object obj = f.get(imm);
                if (obj instanceof View) {
                    View v = (View) obj;
                    if (v.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void fixHwNsdImplLeak(Context context) {
        Class zClassHwNsdImpl = null;
        try {
            // Looks the class up by name; where it does not exist, the method returns before
            // touching any field.
            zClassHwNsdImpl = Class.forName("android.view.HwNsdImpl");
        } catch (Exception e) {
            return;
        }
        if (zClassHwNsdImpl == null) {
            return;
        }
        Object zObjHwNsdImpl = invokeStatic(zClassHwNsdImpl, "sInstance");
        Object zObjHwEventAnalyzer = invoke(zObjHwNsdImpl, "mEventAnalyzed");
        if (zObjHwEventAnalyzer == null) {
            return;
        }
        // With clear set to true, the field is nulled whatever it holds, so the passed context
        // does not decide the outcome here.
        invokeCompareAndClear(zObjHwEventAnalyzer, "mContext", context, true);
    }

    static Object invoke(Object object, String fieldName) {
        return invokeCompareAndClear(object, fieldName, null, false);
    }

    /**
     * Returns the field's value when the field is left alone, or null when it is cleared or cannot
     * be reached. Example: invoke passes no compare and clear false, so it just returns the value.
     * A compare identical to the value nulls the field and returns null.
     */
    static Object invokeCompareAndClear(Object object, String fieldName, Object compare, boolean clear) {
        if (object == null) {
            return null;
        }
        try {
            Class zClassTarget = object.getClass();
            Field zFld = null;
            // Searches the object's class and then each superclass, stopping before Object. If
            // none declares the name, zFld stays null, the next line throws, and null is returned.
            while (zFld == null && zClassTarget != Object.class) {
                try {
                    zFld = zClassTarget.getDeclaredField(fieldName);
                } catch (Exception e) {
                }
                zClassTarget = zClassTarget.getSuperclass();
            }
            zFld.setAccessible(true);
            Object zObj = zFld.get(object);
            if (clear || (compare != null && compare == zObj)) {
                zFld.set(object, null);
            } else {
                return zObj;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads a static field declared on clazz itself, without searching superclasses; any failure
     * gives null.
     */
    static Object invokeStatic(Class clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }
        try {
            Field zFld = clazz.getDeclaredField(fieldName);
            zFld.setAccessible(true);
            return zFld.get(null);
        } catch (Exception e) {
        }
        return null;
    }
}

/*
 * Reflection helpers that collect fields of an exact declared type across a class and its
 * superclasses. Fields are filtered by modifier bits and, optionally, by the runtime class of the
 * value they hold. Other helpers read a named field or invoke a named method, searching from an
 * object's class upward. Every field or method they find is made accessible with
 * setAccessible(true). The searches stop before Object, so members declared on Object are never
 * found, and access or invocation failures are swallowed as null or a no-op.
 */
package com.lorneria.android.xqb.tools.utils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedList;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private static final boolean DEBUG = false;

    private ReflectUtils() {
    }

    /**
     * Mask for the non-reversed modifier match, where a field qualifies if it has at least one of
     * these seven bits. A package-private, non-final, non-static, non-volatile, non-transient
     * field has modifiers 0, so (ALL_TYPE & 0) == 0 and it is not matched.
     */
    public static final int ALL_TYPE = Modifier.PRIVATE
            | Modifier.PUBLIC
            | Modifier.PROTECTED
            | Modifier.FINAL
            | Modifier.VOLATILE
            | Modifier.STATIC
            | Modifier.TRANSIENT;

    /**
     * Source-retention IntDef: it only lets lint check fieldType arguments against the listed
     * Modifier constants and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            Modifier.ABSTRACT,
            Modifier.FINAL,
            Modifier.PRIVATE,
            Modifier.PROTECTED,
            Modifier.PUBLIC,
            Modifier.STATIC,
            Modifier.STRICT,
            Modifier.SYNCHRONIZED,
            Modifier.TRANSIENT,
            Modifier.VOLATILE
    })
    public @interface FieldType {
    }

    /**
     * Walks classType and its superclasses up to, but not including, Object (an interface's chain
     * ends at null), and appends matching
     * fields to refFields. A field must have exactly type targetClassType. When targetTypeInstance
     * is set, the field's current value must also be of that exact runtime class.
     */
    private static void findRefField(Class<?> classType, Class<?> targetClassType, Object obj,
            Class<?> targetTypeInstance, int refType, LinkedList<Field> refFields,
            boolean reverse) {
        if (classType == null || Object.class == classType) {
            return;
        }
        Field[] fields = classType.getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                int modifiers = field.getModifiers();
                // Because & binds before ^, the reverse test computes the refType bits the field
                // lacks. With refType STATIC (8), a private static field (10) gives (8 & 10) ^ 8 =
                // 0 and is rejected, while an instance field gives 8 and matches. The non-reversed
                // test needs any shared bit.
                boolean conformType = reverse ?
                        (refType & modifiers ^ refType) != 0 : (refType & modifiers) != 0;
                if (conformType) {
                    // Exact Class identity: a field declared as a subtype, supertype or boxed form
                    // of targetClassType is not matched.
                    if (targetClassType == field.getType()) {
                        boolean matchType = true;
                        field.setAccessible(true);
                        if (targetTypeInstance != null) {
                            // check the instance type.
                            Object fieldObj = null;
                            try {
                                if (Modifier.isStatic(modifiers)) {
                                    // For a static field, Field.get ignores its argument, so
                                    // passing classType works.
                                    fieldObj = field.get(classType);
                                } else if (obj != null) {
                                    fieldObj = field.get(obj);
                                }
                                // An instance field read with no obj leaves fieldObj null and is
                                // rejected. A subclass instance in the field is also rejected
                                // because the runtime class must be exactly targetTypeInstance.
                                if (fieldObj == null
                                        || fieldObj.getClass() != targetTypeInstance) {
                                    matchType = false;
                                }
                            } catch (IllegalAccessException e) {
                                matchType = false;
                            }
                        }

                        if (matchType) {
                            refFields.add(field);
                        }
                    }
                }
            }
        }
        // Recursing after this class's own fields puts subclass fields before superclass fields in
        // refFields. Within one class the order is whatever getDeclaredFields returns.
        findRefField(classType.getSuperclass(), targetClassType, obj, targetTypeInstance, refType,
                refFields, reverse);
    }

    /**
     * get the fields in classType type.
     *
     * @param classType
     * @param targetClassType
     * @param targetType      the corresponding classType's instance.
     * @return
     */
    @NonNull
    public static Field[] getDeclaredFields(
            @NonNull Class<?> classType,
            @NonNull Class<?> targetClassType,
            @Nullable Class<?> targetType) {
        LinkedList<Field> refFields = new LinkedList<>();
        // Matches only static fields, since refType is STATIC without reversal and there is no
        // instance to read. With targetType set, each static field's current value is checked.
        findRefField(classType, targetClassType, null, targetType, Modifier.STATIC, refFields, false);
        return refFields.toArray(new Field[refFields.size()]);
    }

    /**
     * get the fields in classType type.
     *
     * @param classType
     * @param targetClassType
     * @param refObj     将此实例对象的反射字段过滤
     * @param targetType      the corresponding classType's instance.
     * @return
     */
    public static Field[] getDeclaredFields(
            @NonNull Class<?> classType,
            @NonNull Class<?> targetClassType,
            @NonNull Object refObj,
            @Nullable Class<?> targetType) {
        LinkedList<Field> refFields = new LinkedList<>();
        // Reversed STATIC matches only non-static fields, whose values are read from refObj when
        // targetType is set.
        findRefField(classType, targetClassType, refObj, targetType, Modifier.STATIC, refFields,
                true);
        return refFields.toArray(new Field[refFields.size()]);
    }

    /**
     * get the fields in classType type.
     *
     * @param classType
     * @param targetClassType
     * @param fieldType          {@link #ALL_TYPE}, {@link Modifier#TRANSIENT}
     * @param reverse 为 true 时匹配缺少 fieldType 中某个修饰符的字段
     * @return
     */
    @NonNull
    public static Field[] getDeclaredFields(
            @NonNull Class<?> classType,
            @NonNull Class<?> targetClassType,
            @FieldType int fieldType,
            boolean reverse) {
        LinkedList<Field> refFields = new LinkedList<>();
        // No instance check here: the modifier mask and the exact declared type decide the match
        // on their own.
        findRefField(classType, targetClassType, null, null, fieldType, refFields,
                reverse);
        return refFields.toArray(new Field[refFields.size()]);
    }

    /**
     * Returns the first field with this name found from classType upward, so a subclass field
     * hides a same-named superclass field. The result is null once Object is reached.
     */
    private static Field findRefField(Class<?> classType, String fieldName) {
        if (Object.class == classType) {
            return null;
        }
        Field field;
        try {
            field = classType.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            field = findRefField(classType.getSuperclass(), fieldName);
        }

        if (field != null && !field.isAccessible()) {
            field.setAccessible(true);
        }
        return field;
    }

    /**
     * get the field object.
     *
     * @param obj       the instance.
     * @param fieldName the variable name in old instance class file.
     * @param <T>       the source data field type.
     * @param <S>       the destine data field type.
     * @return the new instance's attribute value.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T, S> S getFieldCall(@NonNull T obj, @NonNull String fieldName) {
        // The cast to S is unchecked and erased. A wrong S surfaces as a ClassCastException at the
        // caller's assignment, not here. The result is null when the field is missing or
        // unreadable.
        Field field = findRefField(obj.getClass(), fieldName);
        S fieldObj = null;
        if (field != null) {
            try {
                fieldObj = (S) field.get(obj);
            } catch (IllegalAccessException e) {
            }
        }
        return fieldObj;
    }

    public static <T> void invokeMethodCall(@NonNull T obj, @NonNull String methodName) {
        // Null parameterTypes and args select and invoke a method with no parameters.
        invokeMethodCall(obj, methodName, null, null);
    }

    /**
     * getDeclaredMethod needs the exact declared parameter types, with no boxing or subtype
     * matching. A NoSuchMethodException moves the search to the superclass.
     */
    private static Method findRefMethod(Class<?> classType, String methodName,
            Class[] parameterTypes) {
        if (Object.class == classType) {
            return null;
        }
        try {
            Method method;
            if (parameterTypes == null) {
                method = classType.getDeclaredMethod(methodName);
            } else {
                method = classType.getDeclaredMethod(methodName, parameterTypes);
            }
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return findRefMethod(classType.getSuperclass(), methodName, parameterTypes);
        } catch (Exception e) {
            // Any other exception, such as a SecurityException from the lookup or setAccessible,
            // ends the whole search with null instead of trying superclasses.
            return null;
        }
    }

    public static <T> void invokeMethodCall(@NonNull T obj,
            @NonNull String methodName,
            Class[] parameterTypes,
            Object[] args) {

        // The method's return value is discarded, and every exception is swallowed, including an
        // InvocationTargetException thrown by the method itself. Callers cannot tell whether the
        // call happened or succeeded.
        Method method = findRefMethod(obj.getClass(), methodName, parameterTypes);
        if (method != null) {
            try {
                // Null args means zero arguments, so args must be given whenever parameterTypes
                // names any parameters, with one element per parameter.
                if (args == null) {
                    method.invoke(obj);
                } else {
                    method.invoke(obj, args);
                }
            } catch (Exception e) {
            }
        }
    }

}

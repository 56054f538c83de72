/*
 * Null-guarded ways to run a consumer or function. Each helper calls its callback only when the
 * value, or the referent of a Reference, is non-null; otherwise it does nothing, runs a fallback
 * or returns a default. The Reference overloads read get() once into a local, whose strong
 * reference keeps the referent from being cleared between the null check and the callback.
 */
package com.lorneria.android.xqb.tools.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.tools.function.BiConsumer;
import com.lorneria.android.xqb.tools.function.BooleanSupplier;
import com.lorneria.android.xqb.tools.function.Consumer;
import com.lorneria.android.xqb.tools.function.Function;
import com.lorneria.android.xqb.tools.function.Predicate;
import com.lorneria.android.xqb.tools.function.Supplier;

import java.lang.ref.Reference;
import java.util.Objects;

public class LambdaUtils {

    private LambdaUtils() {
    }

    public static <T> void execSafeRef(@NonNull Reference<T> ref, @NonNull Consumer<T> consumer) {
        T val = ref.get();
        if (val != null) {
            consumer.accept(val);
        }
    }

    public static <T> void execSafeRef(@NonNull Reference<T> ref, @Nullable BooleanSupplier cond, @NonNull Consumer<T> consumer) {
        T val = ref.get();
        // cond is evaluated only when the referent is present; a null cond always holds.
        if (val != null && (cond == null || cond.getAsBoolean())) {
            consumer.accept(val);
        }
    }

    /**
     * The consumer runs only when both the referent and the parameter are non-null.
     */
    public static <T, U> void execSafeRef(@NonNull Reference<T> ref, @Nullable U parameter, @NonNull BiConsumer<T, U> consumer) {
        T val = ref.get();
        if (val != null && parameter != null) {
            consumer.accept(val, parameter);
        }
    }

    /**
     * Null may mean either a cleared reference or a null result from the function.
     */
    @Nullable
    public static <T, R> R callSafeRef(@NonNull Reference<T> ref, @NonNull Function<T, R> function) {
        T val = ref.get();
        return val == null ? null : function.apply(val);
    }

    public static <T> void execSafe(@Nullable T data, @NonNull Consumer<T> consumer) {
        if (data != null) {
            consumer.accept(data);
        }
    }

    public static <T> void execSafe(@Nullable T data, @NonNull BooleanSupplier cond, @NonNull Consumer<T> consumer) {
        if (data != null && cond.getAsBoolean()) {
            consumer.accept(data);
        }
    }

    /**
     * The null check happens on the calling thread. The consumer is then handed to
     * OsUtils.runSafeMainThread with the value captured at this call.
     */
    public static <T> void execSafeOnMain(@Nullable T data, @NonNull Consumer<T> consumer) {
        if (data != null) {
            OsUtils.runSafeMainThread(() -> consumer.accept(data));
        }
    }

    /**
     * Exactly one of the two callbacks runs: the runnable for null data, the consumer otherwise.
     */
    public static <T> void execSafe(@Nullable T data, @NonNull Consumer<T> consumer, @NonNull Runnable runnable) {
        if (data == null) {
            runnable.run();
        } else {
            consumer.accept(data);
        }
    }

    public static <T, U> void execSafe(@Nullable T data, @Nullable U parameter, @NonNull BiConsumer<T, U> consumer) {
        if (data != null && parameter != null) {
            consumer.accept(data, parameter);
        }
    }

    /**
     * defVal replaces only null data; a null returned by the function is passed through as is.
     */
    public static <T, R> R callSafe(@Nullable T data, @NonNull Function<T, R> function, @Nullable R defVal) {
        return data == null ? defVal : function.apply(data);
    }

    /**
     * The supplier is called only when data is null. If it then returns null too, requireNonNull
     * throws a NullPointerException with the given message before the function runs.
     */
    public static <T, R> R callSupply(@Nullable T data, @NonNull Supplier<T> supplier, @NonNull Function<T, R> function) {
        return function.apply(Objects.requireNonNull(data == null ? supplier.get() : data, "Cannot supply a null result!"));
    }

    /**
     * The predicate is never called with null, and data that fails it gives defVal.
     */
    public static <T, R> R callSafe(@Nullable T data, @NonNull Predicate<T> predicate, @NonNull Function<T, R> function, @Nullable R defVal) {
        return data == null || !predicate.test(data) ? defVal : function.apply(data);
    }

}

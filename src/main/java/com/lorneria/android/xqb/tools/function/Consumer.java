/*
 * A callback that takes one argument; andThen composes a second callback that receives the same
 * value.
 */
package com.lorneria.android.xqb.tools.function;

import java.util.Objects;

/** Java8 Compat Function */
@FunctionalInterface
public interface Consumer<T> {

    void accept(T t);

    default Consumer<T> andThen(Consumer<? super T> after) {
        Objects.requireNonNull(after);
        // The order is fixed: this callback runs first, then after.
        return (T t) -> {
            accept(t);
            after.accept(t);
        };
    }

}

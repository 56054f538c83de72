/*
 * A callback that takes two arguments; andThen composes a second callback that receives the same
 * pair.
 */
package com.lorneria.android.xqb.tools.function;

import java.util.Objects;

/** Java8 Compat Function */
@FunctionalInterface
public interface BiConsumer<T, U> {

    void accept(T t, U u);

    default BiConsumer<T, U> andThen(BiConsumer<? super T, ? super U> after) {
        Objects.requireNonNull(after);
        // Runs this callback first, then after, with the same arguments.
        return (l, r) -> {
            accept(l, r);
            after.accept(l, r);
        };
    }

}

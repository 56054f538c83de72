/*
 * A boolean test on one value, with combinators that build new predicates from this test and
 * another.
 */
package com.lorneria.android.xqb.tools.function;

import java.util.Objects;

/** Java8 Compat Function */
@FunctionalInterface
public interface Predicate<T> {

    boolean test(T t);

    default Predicate<T> and(Predicate<? super T> other) {
        Objects.requireNonNull(other);
        // Short-circuits, so other is tested only when this test passes.
        return (t) -> test(t) && other.test(t);
    }

    default Predicate<T> negate() {
        return (t) -> !test(t);
    }

    default Predicate<T> or(Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return (t) -> test(t) || other.test(t);
    }

    static <T> Predicate<T> isEqual(Object targetRef) {
        // A null target matches only null values; otherwise the target's equals decides.
        return (null == targetRef)
                ? com.lorneria.android.xqb.tools.function.compat.Objects::isNull
                : object -> targetRef.equals(object);
    }

}

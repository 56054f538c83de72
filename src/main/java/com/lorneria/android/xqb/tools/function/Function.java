package com.lorneria.android.xqb.tools.function;

/** Java8 Compat Function */
@FunctionalInterface
public interface Function<T, R> {

    R apply(T t);

}

package com.lorneria.android.xqb.tools.function;

/** Java8 Compat Function */
@FunctionalInterface
public interface Supplier<T> {

    T get();

}

/* Replacement written from its callers (stubs/java): Android's hidden predicate interface, which
 * the framework jar used here lacks. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}

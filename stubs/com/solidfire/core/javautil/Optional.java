// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.core.javautil;

/**
 * An optional request parameter.
 */
public class Optional<T> {

    public static final Optional<Long> EMPTY_LONG = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }
}

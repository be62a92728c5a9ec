/*
 * Mutable holder for one string, read through getValue; it may be null.
 */
package com.mellevia.fashiongirl;

public final class TextHolder {
    public String value;

    public final String getValue() {
        return this.value;
    }
}

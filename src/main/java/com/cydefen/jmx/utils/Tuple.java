/*
 * Base class whose subclasses supply generateHashCode; hashCode calls it once and afterwards
 * returns the stored result.
 */
package com.cydefen.jmx.utils;

public abstract class Tuple {

    private int _hashCode;
    private boolean _validHashCode = false;

    protected Tuple() {
    }

    protected abstract int generateHashCode();

    /**
     * Hash code computed once and cached.
     */
    @Override
    public int hashCode() {
        // The value is never recomputed, so any fields that generateHashCode reads must not change
        // after the first hashCode call.
        if (!_validHashCode) {
            _hashCode = generateHashCode();
            _validHashCode = true;
        }
        return _hashCode;
    }
}

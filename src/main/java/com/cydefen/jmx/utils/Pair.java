/*
 * Keeps two values fixed from construction and gives Tuple a hash built from both.
 */
package com.cydefen.jmx.utils;

/**
 * Two objects kept together, as XMLManager stacks a node with the element it is written under.
 */
public class Pair extends Tuple {

    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object first() {
        return first;
    }

    public Object second() {
        return second;
    }

    @Override
    protected int generateHashCode() {
        // Hashes 1 and 2 give 31 * 1 + 2 = 33; a null side counts as 0.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}

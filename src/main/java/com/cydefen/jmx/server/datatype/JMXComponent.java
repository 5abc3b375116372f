/*
 * Holds a list of child components for a composite tree. Every accessor and mutator works on the
 * same ArrayList that getJMXComponents returns, so callers who modify the returned collection
 * change this component's children directly.
 */
package com.cydefen.jmx.server.datatype;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract definition of a JMX component.
 *
 */
public abstract class JMXComponent {

    private Collection<JMXComponent> children = new ArrayList<JMXComponent>();

    /**
     * Get the JMXComponent collection for a target JMXComponent.
     *
     * @param targetJMXComponent the target JMXComponent.
     * @return the JMXComponent collection for the target JMXComponent.
     */
    public Collection getJMXComponents(JMXComponent targetJMXComponent) {
        // The argument is not consulted; this returns the current component's own children.
        return children;
    }

    /**
     * Get the JMXComponent collection for the current JMXComponent.
     *
     * @return the JMXComponent collection.
     */
    public Collection getJMXComponents() {
        return children;
    }

    /**
     * Adds a JMXComponent to the current JMXComponent.
     *
     * @param targetJMXComponent the JMXComponent.
     */
    public void addJMXComponents(JMXComponent targetJMXComponent) {
        // The list accepts duplicates and nulls, so adding the same child twice stores it twice.
        getJMXComponents().add(targetJMXComponent);
    }

    public void addJMXComponents(Collection<JMXComponent> targetJMXComponents) {
        getJMXComponents().addAll(targetJMXComponents);
    }

    /**
     * Removes a JMXComponent from the current JMXComponent.
     *
     * @param targetJMXComponent the JMXComponent.
     */
    public void removeJMXComponents(JMXComponent targetJMXComponent) {
        try {
            // Removes only the first element equal to the argument.
            getJMXComponents().remove(targetJMXComponent);
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Removes all the JMXComponent from the current JMXComponent.
     */
    public void removeJMXComponents() {
        getJMXComponents().clear();
    }
}

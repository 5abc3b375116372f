/*
 * Stand-in (stubs/) for the WebSphere PMI API: the path of a PMI module and its sub-modules.
 */
package com.ibm.websphere.pmi.stat;

import java.io.Serializable;

public class StatDescriptor implements Serializable {

    private final String[] path;

    public StatDescriptor(String[] path) {
        this.path = path;
    }

    public String[] getPath() {
        return path;
    }
}

/*
 * Stand-in (stubs/) for the WebSphere PMI API: the name and description of one statistic of a
 * module, found by the statistic's id.
 */
package com.ibm.websphere.pmi;

import java.io.Serializable;

public class PmiDataInfo implements Serializable {

    private final int id;
    private final String name;
    private final String description;

    public PmiDataInfo(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public PmiDataInfo copy() {
        return new PmiDataInfo(id, name, description);
    }
}

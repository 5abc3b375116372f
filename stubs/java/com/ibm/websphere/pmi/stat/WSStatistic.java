/*
 * Stand-in (stubs/) for the WebSphere PMI API: one statistic, its id and values. Its name and
 * description come from its data info, null until WSStats.setConfig hands that over.
 */
package com.ibm.websphere.pmi.stat;

import com.ibm.websphere.pmi.PmiDataInfo;

import java.io.Serializable;

public abstract class WSStatistic implements Serializable, Cloneable {

    private final int id;
    private final long startTime;
    private PmiDataInfo dataInfo;

    protected WSStatistic(int id, long startTime) {
        this.id = id;
        this.startTime = startTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return dataInfo == null ? null : dataInfo.getName();
    }

    public String getDescription() {
        return dataInfo == null ? null : dataInfo.getDescription();
    }

    public long getStartTime() {
        return startTime;
    }

    public PmiDataInfo getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(PmiDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * An independent copy of this statistic, its data info included.
     */
    public WSStatistic copy() {
        try {
            WSStatistic copy = (WSStatistic) clone();
            copy.dataInfo = dataInfo == null ? null : dataInfo.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the values of another statistic of the same kind into this one.
     */
    public abstract void combine(WSStatistic other);
}

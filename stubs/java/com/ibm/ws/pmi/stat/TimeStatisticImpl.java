/*
 * Stand-in (stubs/) for the WebSphere PMI API: an average statistic of the times (milliseconds)
 * added to it as samples.
 */
package com.ibm.ws.pmi.stat;

public class TimeStatisticImpl extends AverageStatisticImpl {

    public TimeStatisticImpl(int id, long startTime) {
        super(id, startTime);
    }

    public long getMinTime() {
        return getMin();
    }

    public long getMaxTime() {
        return getMax();
    }

    public long getTotalTime() {
        return getTotal();
    }
}

/*
 * Stand-in (stubs/) for the WebSphere PMI API: the times (milliseconds) added to it as samples.
 */
package com.ibm.ws.pmi.stat;

public class TimeStatisticImpl extends SampledStatistic {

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

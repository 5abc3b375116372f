/*
 * Stand-in (stubs/) for the WebSphere PMI API: the average of the samples added to it.
 */
package com.ibm.ws.pmi.stat;

public class AverageStatisticImpl extends SampledStatistic {

    public AverageStatisticImpl(int id, long startTime) {
        super(id, startTime);
    }
}

/*
 * Stand-in (stubs/) for the WebSphere PMI API: a statistic that holds only its start time.
 */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.WSStatistic;

public class StatisticImpl extends WSStatistic {

    public StatisticImpl(int id, long startTime) {
        super(id, startTime);
    }

    @Override
    public void combine(WSStatistic other) {
        // a start time has nothing to add
    }
}

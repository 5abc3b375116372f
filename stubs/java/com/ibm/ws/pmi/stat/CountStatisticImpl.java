/*
 * Stand-in (stubs/) for the WebSphere PMI API: a count.
 */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.WSStatistic;

public class CountStatisticImpl extends StatisticImpl {

    private long count;

    public CountStatisticImpl(int id, long startTime, long count) {
        super(id, startTime);
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    @Override
    public void combine(WSStatistic other) {
        count += ((CountStatisticImpl) other).count;
    }
}

/*
 * Stand-in (stubs/) for the WebSphere PMI API: a lower and an upper bound.
 */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.WSStatistic;

public class BoundaryStatisticImpl extends StatisticImpl {

    private long lowerBound;
    private long upperBound;

    public BoundaryStatisticImpl(int id, long startTime, long lowerBound, long upperBound) {
        super(id, startTime);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public long getLowerBound() {
        return lowerBound;
    }

    public long getUpperBound() {
        return upperBound;
    }

    @Override
    public void combine(WSStatistic other) {
        BoundaryStatisticImpl o = (BoundaryStatisticImpl) other;
        lowerBound = Math.min(lowerBound, o.lowerBound);
        upperBound = Math.max(upperBound, o.upperBound);
    }
}

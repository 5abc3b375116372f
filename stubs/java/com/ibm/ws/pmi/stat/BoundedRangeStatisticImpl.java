/*
 * Stand-in (stubs/) for the WebSphere PMI API: a range statistic between a lower and an upper bound,
 * in a unit.
 */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.WSStatistic;

public class BoundedRangeStatisticImpl extends RangeStatisticImpl {

    private long lowerBound;
    private long upperBound;
    private final String unit;

    public BoundedRangeStatisticImpl(int id, long startTime, long current, long lowerBound, long upperBound, String unit) {
        super(id, startTime, current);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.unit = unit;
    }

    public long getLowerBound() {
        return lowerBound;
    }

    public long getUpperBound() {
        return upperBound;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public void combine(WSStatistic other) {
        super.combine(other);
        BoundedRangeStatisticImpl o = (BoundedRangeStatisticImpl) other;
        lowerBound = Math.min(lowerBound, o.lowerBound);
        upperBound = Math.max(upperBound, o.upperBound);
    }
}

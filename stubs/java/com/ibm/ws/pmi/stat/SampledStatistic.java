/*
 * Stand-in (stubs/) for the WebSphere PMI API: what an average and a time statistic share, the
 * count, total, minimum, maximum and sum of squares of the samples added to it.
 */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.WSStatistic;

public abstract class SampledStatistic extends StatisticImpl {

    private long count;
    private long total;
    private long min;
    private long max;
    private double sumOfSquares;
    private long lastSampleTime;

    protected SampledStatistic(int id, long startTime) {
        super(id, startTime);
    }

    public void add(long value) {
        min = count == 0 ? value : Math.min(min, value);
        max = count == 0 ? value : Math.max(max, value);
        count++;
        total += value;
        sumOfSquares += (double) value * value;
        lastSampleTime = System.currentTimeMillis();
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public double getMean() {
        return count == 0 ? 0 : (double) total / count;
    }

    public double getSumOfSquares() {
        return sumOfSquares;
    }

    public long getLastSampleTime() {
        return lastSampleTime;
    }

    @Override
    public void combine(WSStatistic other) {
        SampledStatistic o = (SampledStatistic) other;
        if (o.count == 0) {
            return;
        }
        min = count == 0 ? o.min : Math.min(min, o.min);
        max = count == 0 ? o.max : Math.max(max, o.max);
        count += o.count;
        total += o.total;
        sumOfSquares += o.sumOfSquares;
        lastSampleTime = Math.max(lastSampleTime, o.lastSampleTime);
    }
}

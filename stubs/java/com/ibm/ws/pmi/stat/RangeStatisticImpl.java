/*
 * Stand-in (stubs/) for the WebSphere PMI API: a value that moves over time, with its low and high
 * water marks and its integral over time since the start.
 */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.WSStatistic;

public class RangeStatisticImpl extends StatisticImpl {

    private long current;
    private long lowWaterMark;
    private long highWaterMark;
    private double integral;
    private long lastSampleTime;

    public RangeStatisticImpl(int id, long startTime, long current) {
        super(id, startTime);
        this.current = current;
        this.lowWaterMark = current;
        this.highWaterMark = current;
        this.lastSampleTime = startTime;
    }

    /**
     * The value taken at the given time: the former value counts into the integral until then.
     */
    public void set(long value, long time) {
        integral += (double) current * (time - lastSampleTime);
        lastSampleTime = time;
        current = value;
        lowWaterMark = Math.min(lowWaterMark, value);
        highWaterMark = Math.max(highWaterMark, value);
    }

    public long getCurrent() {
        return current;
    }

    public long getLowWaterMark() {
        return lowWaterMark;
    }

    public long getHighWaterMark() {
        return highWaterMark;
    }

    public double getIntegral() {
        return integral;
    }

    /**
     * The time-weighted mean up to the last value taken; the value itself before any time passed.
     */
    public double getMean() {
        long elapsed = lastSampleTime - getStartTime();
        return elapsed > 0 ? integral / elapsed : current;
    }

    @Override
    public void combine(WSStatistic other) {
        RangeStatisticImpl o = (RangeStatisticImpl) other;
        current += o.current;
        integral += o.integral;
        lowWaterMark = Math.min(lowWaterMark, o.lowWaterMark);
        highWaterMark = Math.max(highWaterMark, o.highWaterMark);
        lastSampleTime = Math.max(lastSampleTime, o.lastSampleTime);
    }
}

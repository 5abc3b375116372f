/*
 * Stand-in (stubs/) for the WebSphere PMI API: the statistics of one PMI module and its sub-modules.
 */
package com.ibm.websphere.pmi.stat;

import com.ibm.websphere.pmi.PmiModuleConfig;

import java.io.Serializable;

public class WSStats implements Serializable {

    private final String name;
    private final String statsType;
    private final WSStatistic[] statistics;
    private final WSStats[] subStats;

    public WSStats(String name, String statsType, WSStatistic[] statistics, WSStats[] subStats) {
        this.name = name;
        this.statsType = statsType;
        this.statistics = statistics;
        this.subStats = subStats;
    }

    public String getName() {
        return name;
    }

    public String getStatsType() {
        return statsType;
    }

    public WSStatistic[] getStatistics() {
        return statistics;
    }

    public WSStats[] getSubStats() {
        return subStats;
    }

    /**
     * Hands each statistic of this module its name and description from the module's configuration.
     */
    public void setConfig(PmiModuleConfig config) {
        for (WSStatistic statistic : statistics) {
            statistic.setDataInfo(config.getDataInfo(statistic.getId()));
        }
    }
}

/*
 * Attaches PmiModuleConfig objects to the nodes of a tree of WSStats. matchConfig walks the array
 * depth first, looks up each node's stats type and sets the configuration it finds on that node
 * before descending into its sub-statistics. Lookups go first to a HashMap keyed by stats type. On
 * a miss they go to the WASDriver given at construction, and non-null answers are cached so that
 * each type with a known configuration is fetched only once.
 */
package com.cydefen.jmx.was;

import com.ibm.websphere.pmi.PmiModuleConfig;
import com.ibm.websphere.pmi.stat.WSStats;
import com.cydefen.jmx.server.JMXTrace;

import java.util.HashMap;

public class PmiModuleConfigMatcher {

	private WSStats[] statisticsSet = null;
	// JMX TRACE
		private JMXTrace jTrace = JMXTrace.getInstance();

	HashMap<String, PmiModuleConfig> configuration = new HashMap<String, PmiModuleConfig>();
	WASDriver wasDriver;
	// The WASDriver is used to request the configuration of
	// every mbean type that has not been configured yet
	public PmiModuleConfigMatcher(WASDriver wasDriver) {
		this.wasDriver = wasDriver;
	}

	public void matchConfig() {
		// Works on the stored array only when the array and its first element are both set.
		if (null != this.statisticsSet && null != this.statisticsSet[0]) {
			this.matchConfig(this.statisticsSet);
		}

	}

	public void matchConfig(WSStats[] statisticsSet) {
		if (null == this.configuration) {
			throw new NullPointerException("PmiModuleConfig can not be null");
		}
		// Recursion stops at nodes whose sub-statistics array is empty. A node with no
		// configuration found gets no setConfig call, but its children are still visited.
		for (int iStatisticCurrent = 0; iStatisticCurrent < statisticsSet.length; iStatisticCurrent++) {
			PmiModuleConfig specificConfiguration = getPMIModuleInfo(statisticsSet[iStatisticCurrent]);
			if (null != specificConfiguration) {
				statisticsSet[iStatisticCurrent].setConfig(specificConfiguration);
			}
			if (hasMoreSubStats(statisticsSet[iStatisticCurrent])) {
				this.matchConfig(statisticsSet[iStatisticCurrent].getSubStats());
			}
		}

	}

	private PmiModuleConfig getPMIModuleInfo(WSStats statisticsElement) {
		if (null == this.configuration) {
			throw new NullPointerException("PmiModuleConfig can not be null");
		}
		if (null == statisticsElement) {
			throw new NullPointerException("WSStats statisticsElement can not be null");
		}
		String PmiMbeanType = statisticsElement.getStatsType();
		// A node without a stats type yields null, so no configuration is set on it.
		if (null != PmiMbeanType) {
			return this.getPMIModuleInfo(PmiMbeanType);
		}
		return null;
	}

	private PmiModuleConfig getPMIModuleInfo(String PmiMbeanType) {
		if (null == this.configuration) {
			throw new NullPointerException("PmiModuleConfig can not be null");
		}
		if (null == PmiMbeanType) {
			throw new NullPointerException("String PmiMbeanType can not be null");
		}
		PmiModuleConfig currentConfiguration = this.configuration.get(PmiMbeanType);

		if (currentConfiguration != null) {
			return currentConfiguration;
		}
		// A failed request is traced but not cached, so the same type is requested again the next
		// time it occurs.
		currentConfiguration = wasDriver.requestConfiguration(PmiMbeanType);
		if (currentConfiguration != null) {
			this.configuration.put(PmiMbeanType, currentConfiguration);
			return currentConfiguration;
		} else {
			// Index 2 skips getStackTrace and this method, so the trace names the method that
			// called this lookup.
			jTrace.traceError(this.getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),
					"PmiConfig not found"); 
			return null;
		}
	}

	private boolean hasMoreSubStats(WSStats statisticSet) {
		return 0 < statisticSet.getSubStats().length;
	}

}

/*
 * Builds a new PmiModuleConfigMatcher around the given WASDriver on each call.
 */
package com.cydefen.jmx.was;

public class PmiModuleConfigMatcherFactory {

	public static PmiModuleConfigMatcher createConfigMatcher(WASDriver wasDriver) throws PmiModuleConfigMatcherException {
		return new PmiModuleConfigMatcher(wasDriver);
	}
}

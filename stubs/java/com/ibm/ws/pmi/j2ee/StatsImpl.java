/*
 * Stand-in (stubs/) for the WebSphere PMI API: the J2EE view of a module's statistics, as an MBean's
 * "stats" attribute gives it.
 */
package com.ibm.ws.pmi.j2ee;

import com.ibm.websphere.pmi.stat.WSStats;

import java.io.Serializable;

public class StatsImpl implements Serializable {

    private final WSStats wsImpl;

    public StatsImpl(WSStats wsImpl) {
        this.wsImpl = wsImpl;
    }

    public WSStats getWSImpl() {
        return wsImpl;
    }
}

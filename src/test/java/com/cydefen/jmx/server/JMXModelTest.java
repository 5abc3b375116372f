/*
 * Builds JMXModel from the platform MBeanServer's own MBeanInfo and checks which operations it
 * keeps, using JVM MBeans whose operations are known.
 */
package com.cydefen.jmx.server;

import static org.junit.Assert.assertEquals;

import com.cydefen.jmx.server.datatype.JMXOp;

import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.TreeSet;

import javax.management.ObjectName;

import org.junit.Test;

public class JMXModelTest {

    @Test
    public void onlyOperationsWithParametersAndAResultAreKept() throws Exception {
        JMXModel model = new JMXModel(ManagementFactory.getPlatformMBeanServer().getMBeanInfo(new ObjectName("java.lang:type=Memory")));
        assertEquals(0, model.getOperations().length); // gc() is void and takes nothing

        model = new JMXModel(ManagementFactory.getPlatformMBeanServer().getMBeanInfo(new ObjectName("java.lang:type=Threading")));
        Set<String> names = new TreeSet<String>();
        for (JMXOp op : model.getOperations()) {
            names.add(op.getNombre());
        }
        // findDeadlockedThreads() takes nothing, resetPeakThreadCount() is void
        assertEquals("[dumpAllThreads, getThreadAllocatedBytes, getThreadCpuTime, getThreadInfo, getThreadUserTime]", names.toString());
    }
}

/*
 * Stand-in (stubs/): the PMI modules of the stand-in WebSphere server, read from its own JVM at each
 * call. jvmRuntimeModule holds the heap, memory, uptime and thread statistics; gcModule has no
 * statistics of its own and one sub-module per garbage collector of this JVM.
 */
package standin;

import com.ibm.websphere.pmi.PmiDataInfo;
import com.ibm.websphere.pmi.PmiModuleConfig;
import com.ibm.websphere.pmi.stat.WSStatistic;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.pmi.stat.AverageStatisticImpl;
import com.ibm.ws.pmi.stat.BoundaryStatisticImpl;
import com.ibm.ws.pmi.stat.BoundedRangeStatisticImpl;
import com.ibm.ws.pmi.stat.CountStatisticImpl;
import com.ibm.ws.pmi.stat.RangeStatisticImpl;
import com.ibm.ws.pmi.stat.StatisticImpl;
import com.ibm.ws.pmi.stat.TimeStatisticImpl;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.List;

class PmiModules {

    static final String JVM_MODULE = "jvmRuntimeModule";
    static final String GC_MODULE = "gcModule";

    private final long startTime = System.currentTimeMillis();
    // Kept between calls: their water marks and integrals follow every read.
    private final BoundedRangeStatisticImpl heapSize;
    private final RangeStatisticImpl threads;
    private final AverageStatisticImpl heapUsage = new AverageStatisticImpl(6, startTime);

    PmiModules() {
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        heapSize = new BoundedRangeStatisticImpl(1, startTime, heap.getCommitted() / 1024, heap.getInit() / 1024,
                Runtime.getRuntime().maxMemory() / 1024, "KILOBYTE");
        threads = new RangeStatisticImpl(5, startTime, ManagementFactory.getThreadMXBean().getThreadCount());
    }

    PmiModuleConfig getConfig(String statsType) {
        if (JVM_MODULE.equals(statsType)) {
            return new PmiModuleConfig(
                    new PmiDataInfo(1, "HeapSize", "Total memory in the JVM heap, in KB"),
                    new PmiDataInfo(2, "FreeMemory", "Free memory in the JVM heap, in KB"),
                    new PmiDataInfo(3, "UsedMemory", "Used memory in the JVM heap, in KB"),
                    new PmiDataInfo(4, "UpTime", "Time the JVM has been running, in seconds"),
                    new PmiDataInfo(5, "ThreadCount", "Live threads of the JVM"),
                    new PmiDataInfo(6, "HeapUsage", "Heap in use at each read, in KB"),
                    new PmiDataInfo(7, "HeapBounds", "Initial and maximum heap size, in KB"),
                    new PmiDataInfo(8, "ThreadCpuTime", "CPU time of the live threads, in milliseconds"),
                    new PmiDataInfo(9, "JVMStart", "When the JVM started"));
        }
        if (GC_MODULE.equals(statsType)) {
            return new PmiModuleConfig(
                    new PmiDataInfo(1, "CollectionCount", "Garbage collections"),
                    new PmiDataInfo(2, "CollectionTime", "Time spent in garbage collection, in milliseconds"));
        }
        return null;
    }

    /**
     * The module, or the sub-module, that the path names; null for an unknown one. Sub-modules are
     * given only when recursive.
     */
    WSStats find(String[] path, boolean recursive) {
        WSStats stats = null;
        if (path.length > 0 && JVM_MODULE.equals(path[0])) {
            stats = jvmRuntime();
        } else if (path.length > 0 && GC_MODULE.equals(path[0])) {
            stats = gc(recursive || path.length > 1);
        }
        for (int i = 1; i < path.length && stats != null; i++) {
            WSStats parent = stats;
            stats = null;
            for (WSStats sub : parent.getSubStats()) {
                if (sub.getName().equals(path[i])) {
                    stats = sub;
                }
            }
        }
        return stats;
    }

    synchronized WSStats jvmRuntime() {
        long now = System.currentTimeMillis();
        Runtime runtime = Runtime.getRuntime();
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();

        heapSize.set(runtime.totalMemory() / 1024, now);
        threads.set(threadBean.getThreadCount(), now);
        heapUsage.add(heap.getUsed() / 1024);
        TimeStatisticImpl cpuTime = new TimeStatisticImpl(8, startTime);
        for (long threadId : threadBean.getAllThreadIds()) {
            long nanos = threadBean.getThreadCpuTime(threadId);
            if (nanos >= 0) {
                cpuTime.add(nanos / 1000000);
            }
        }
        WSStatistic[] statistics = {
            heapSize.copy(),
            new CountStatisticImpl(2, startTime, runtime.freeMemory() / 1024),
            new CountStatisticImpl(3, startTime, (runtime.totalMemory() - runtime.freeMemory()) / 1024),
            new CountStatisticImpl(4, startTime, runtimeBean.getUptime() / 1000),
            threads.copy(),
            heapUsage.copy(),
            new BoundaryStatisticImpl(7, startTime, heap.getInit() / 1024, runtime.maxMemory() / 1024),
            cpuTime,
            new StatisticImpl(9, runtimeBean.getStartTime())
        };
        return new WSStats(JVM_MODULE, JVM_MODULE, statistics, new WSStats[0]);
    }

    WSStats gc(boolean recursive) {
        List<GarbageCollectorMXBean> collectors = ManagementFactory.getGarbageCollectorMXBeans();
        WSStats[] subStats = new WSStats[recursive ? collectors.size() : 0];
        for (int i = 0; i < subStats.length; i++) {
            GarbageCollectorMXBean collector = collectors.get(i);
            WSStatistic[] statistics = {
                new CountStatisticImpl(1, startTime, collector.getCollectionCount()),
                new CountStatisticImpl(2, startTime, collector.getCollectionTime())
            };
            subStats[i] = new WSStats(collector.getName(), GC_MODULE, statistics, new WSStats[0]);
        }
        return new WSStats(GC_MODULE, GC_MODULE, new WSStatistic[0], subStats);
    }
}

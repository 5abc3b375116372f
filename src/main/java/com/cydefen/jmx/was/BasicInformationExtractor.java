/*
 * Turns one WebSphere PMI statistic into a set of JMX attribute records added to a JMXInfo. The
 * constructor checks the statistic's runtime class once, picks a matching private extractor and
 * keeps it in a field. Every later extractBasicInformation call simply hands the JMXInfo to that
 * extractor. Each extractor reads the values its statistic type offers, turns each into text and
 * adds one JMXAttrib per value, taking the description, alias and instance from the JMXInfo it was
 * given. Which attributes appear, and in what order, depends only on the branch the constructor
 * chose.
 */
package com.cydefen.jmx.was;

import com.ibm.websphere.pmi.stat.WSStatistic;
import com.ibm.ws.pmi.stat.AverageStatisticImpl;
import com.ibm.ws.pmi.stat.BoundaryStatisticImpl;
import com.ibm.ws.pmi.stat.BoundedRangeStatisticImpl;
import com.ibm.ws.pmi.stat.CountStatisticImpl;
import com.ibm.ws.pmi.stat.RangeStatisticImpl;
import com.ibm.ws.pmi.stat.StatisticImpl;
import com.ibm.ws.pmi.stat.TimeStatisticImpl;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXInfo;

/**
 * Wraps a single statistic that is fixed at construction and has no setter, so each statistic to
 * be reported needs its own instance.
 */
public class BasicInformationExtractor {
    /**
     * Picks the extractor for the statistic's runtime class; the statistic itself is kept only
     * inside that extractor, not in a field of this class.
     */
    public BasicInformationExtractor(WSStatistic target) {
        // Tests run from specific implementation classes down to the broad StatisticImpl and
        // WSStatistic types, and the first match wins. An object that passes several tests
        // therefore gets the extractor of the earliest one, and moving a broad test higher would
        // hide the detailed attributes of the specific types.
        if (target instanceof CountStatisticImpl) {
            extractor = new CountStatisticExtractor(target);
        } else if (target instanceof TimeStatisticImpl) {
            extractor = new TimeStatisticExtractor(target);
        } else if (target instanceof AverageStatisticImpl) {
            extractor = new AverageStatisticExtractor(target);
        } else if (target instanceof BoundaryStatisticImpl) {
            extractor = new BoundaryStatisticExtractor(target);
        } else if (target instanceof BoundedRangeStatisticImpl) {
            extractor = new BoundedRangeExtractor(target);
        } else if (target instanceof RangeStatisticImpl) {
            extractor = new RangeStatisticExtractor(target);
        } else if (target instanceof StatisticImpl) {
            extractor = new StatisticExtractor(target);
        } else if (target instanceof WSStatistic) {
            extractor = new WSStatisticExtractor(target);
        } else
            throw new IllegalArgumentException("Type provided is not valid" + target.getClass().getCanonicalName());
    }
    /**
     * Adds this statistic's attributes to jAttAll, which must already hold the description, alias
     * and instance that every new attribute copies from it.
     */
    public void extractBasicInformation(JMXInfo jAttAll){
    	extractor.extractBasicInformation(jAttAll);
    }

    /**
     * Common shape of the per-type extractors; each implementation holds its statistic already
     * cast to the type whose getters it reads.
     */
    private interface Extractor{
    	void extractBasicInformation(JMXInfo jAttAll);
    }

    /**
     * Set once in the constructor and never reassigned in this class.
     */
    private Extractor extractor = null;

    /**
     * Reports a count statistic as two attributes: Count and StartTime.
     */
    private class CountStatisticExtractor implements Extractor {
    	public CountStatisticExtractor(WSStatistic target){
    		// The cast cannot fail here because the outer constructor builds this class only after
    		// the CountStatisticImpl test has matched; each extractor below relies on its own test
    		// in the same way.
    		wss=(CountStatisticImpl) target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
	    	// Each attribute gets a name, a type label, a description made of a fixed prefix plus
	    	// the parent's description, and the value turned into text by string concatenation.
	    	// For example, a count of 42 and a parent description of "Requests" give "Count
	    	// Requests" and "42".
	    	JMXAttrib jAtt=new JMXAttrib("Count","long","Count "+jAttAll.getDescrip(),""+wss.getCount());
	    	// Puts the parent's alias in front of the alias the new attribute got from its
	    	// constructor, then copies the parent's instance unchanged; the same two steps follow
	    	// every attribute below.
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	// The variable is reused, but each addAttrib call receives a freshly built JMXAttrib.
        	jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
		}
	    /**
	     * Holds the same object the outer constructor received, typed so that the count getters
	     * can be reached.
	     */
	    private CountStatisticImpl wss=null;
    }

    /**
     * Reports an average statistic as eight attributes: Max, StartTime, Min, Total, Mean, Count,
     * SumOfSquares and LastSampleTime.
     */
    private class AverageStatisticExtractor implements Extractor {
    	public AverageStatisticExtractor(WSStatistic target){
    		wss=(AverageStatisticImpl) target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
	    	JMXAttrib jAtt=new JMXAttrib("Max","long","Max "+jAttAll.getDescrip(),""+wss.getMax());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("Min","long","Min "+jAttAll.getDescrip(),""+wss.getMin());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("Total","long","Total "+jAttAll.getDescrip(),""+wss.getTotal());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
	    	jAtt.setInstancia(jAttAll.getInstancia());
	    	jAttAll.addAttrib(jAtt);
	    	// Mean and SumOfSquares are labelled double; every other value in this extractor is
	    	// labelled long.
	    	jAtt=new JMXAttrib("Mean","double","Mean Bound "+jAttAll.getDescrip(),""+wss.getMean());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
	    	jAtt.setInstancia(jAttAll.getInstancia());
	    	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("Count","long","Count "+jAttAll.getDescrip(),""+wss.getCount());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
	    	jAtt.setInstancia(jAttAll.getInstancia());
	    	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("SumOfSquares","double","Sum Of Squares "+jAttAll.getDescrip(),""+wss.getSumOfSquares());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
	    	jAtt.setInstancia(jAttAll.getInstancia());
	    	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("LastSampleTime","long","Last Sample Time "+jAttAll.getDescrip(),""+wss.getLastSampleTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
	    	jAtt.setInstancia(jAttAll.getInstancia());
	    	jAttAll.addAttrib(jAtt);
		}
	    private AverageStatisticImpl wss=null;
    }

    /**
     * Reports a boundary statistic as three attributes: StartTime, UpperBound and LowerBound.
     */
    private class BoundaryStatisticExtractor implements Extractor {
		public BoundaryStatisticExtractor(WSStatistic target){
    		wss=(BoundaryStatisticImpl) target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
			JMXAttrib jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("UpperBound","long","Upper Time "+jAttAll.getDescrip(),""+wss.getUpperBound());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("LowerBound","long","Lower Bound "+jAttAll.getDescrip(),""+wss.getLowerBound());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
		}
	    private BoundaryStatisticImpl wss=null;      
    }

    /**
     * Reports a bounded range statistic as nine attributes: the same six, in the same order, that
     * RangeStatisticExtractor gives, followed by LowerBound, UpperBound and Unit.
     */
    private class BoundedRangeExtractor implements Extractor {
    	public BoundedRangeExtractor(WSStatistic target){
    		wss=(BoundedRangeStatisticImpl) target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
	    	JMXAttrib jAtt=new JMXAttrib("Integral","double","Integral "+jAttAll.getDescrip(),""+wss.getIntegral());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("Current","long","Current Value "+jAttAll.getDescrip(),""+wss.getCurrent());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("LowWaterMark","long","Lower Water Time "+jAttAll.getDescrip(),""+wss.getLowWaterMark());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("HighWaterMark","long","High Water Mark "+jAttAll.getDescrip(),""+wss.getHighWaterMark());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);   
        	jAtt=new JMXAttrib("Mean","double","Mean Bound "+jAttAll.getDescrip(),""+wss.getMean());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("LowerBound","long","Lower Bound "+jAttAll.getDescrip(),""+wss.getLowerBound());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("UpperBound","long","Upper Bound "+jAttAll.getDescrip(),""+wss.getUpperBound());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	// The unit is the only value labelled String. Under Java string concatenation a null
        	// unit would appear as the text null.
        	jAtt=new JMXAttrib("Unit","String","Unit "+jAttAll.getDescrip(),""+wss.getUnit());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);        	
		}
	    private BoundedRangeStatisticImpl wss=null;
    }

    /**
     * Reports a range statistic as six attributes: Integral, StartTime, Current, LowWaterMark,
     * HighWaterMark and Mean. It is reached only for objects that failed the
     * BoundedRangeStatisticImpl test above it.
     */
    private class RangeStatisticExtractor implements Extractor {

    	public RangeStatisticExtractor(WSStatistic target){
    		wss=(RangeStatisticImpl) target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
	    	JMXAttrib jAtt=new JMXAttrib("Integral","double","Integral "+jAttAll.getDescrip(),""+wss.getIntegral());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("Current","long","Current Value "+jAttAll.getDescrip(),""+wss.getCurrent());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("LowWaterMark","long","Lower Water Time "+jAttAll.getDescrip(),""+wss.getLowWaterMark());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("HighWaterMark","long","High Water Mark "+jAttAll.getDescrip(),""+wss.getHighWaterMark());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("Mean","double","Mean Bound "+jAttAll.getDescrip(),""+wss.getMean());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
		}
	    private RangeStatisticImpl wss=null;
    }

    /**
     * Fallback for any StatisticImpl not matched by a more specific test; it reports only
     * StartTime.
     */
    private class StatisticExtractor implements Extractor {
    	public StatisticExtractor(WSStatistic target){
    		wss=(StatisticImpl) target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
        	JMXAttrib jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
		}
	    private StatisticImpl wss=null;
    }

    /**
     * Reports a time statistic as seven attributes: MaxTime, StartTime, MinTime, TotalTime, Mean,
     * SumOfSquares and Total.
     */
    private class TimeStatisticExtractor implements Extractor {
    	public TimeStatisticExtractor(WSStatistic target){
    		wss=(TimeStatisticImpl) target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
        	JMXAttrib jAtt=new JMXAttrib("MaxTime","long","Max Time "+jAttAll.getDescrip(),""+wss.getMaxTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("MinTime","long","Min Time "+jAttAll.getDescrip(),""+wss.getMinTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("TotalTime","long","Total Time "+jAttAll.getDescrip(),""+wss.getTotalTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("Mean","double","Mean Bound "+jAttAll.getDescrip(),""+wss.getMean());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
	    	jAtt=new JMXAttrib("SumOfSquares","double","Sum Of Squares "+jAttAll.getDescrip(),""+wss.getSumOfSquares());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
        	jAtt=new JMXAttrib("Total","long","Total "+jAttAll.getDescrip(),""+wss.getTotal());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);	
		}
	    private TimeStatisticImpl wss=null;
    }

    /**
     * Last fallback for any WSStatistic not matched above. Like StatisticExtractor it reports only
     * StartTime, read through the interface without a cast.
     */
    private class WSStatisticExtractor implements Extractor {
    	public WSStatisticExtractor(WSStatistic target){
    		wss=target;
    	}
		public void extractBasicInformation(JMXInfo jAttAll) {
        	JMXAttrib jAtt=new JMXAttrib("StartTime","long","Start Time "+jAttAll.getDescrip(),""+wss.getStartTime());
	    	jAtt.setAlias(jAttAll.getAlias()+jAtt.getAlias());
        	jAtt.setInstancia(jAttAll.getInstancia());
        	jAttAll.addAttrib(jAtt);
		}
	    private WSStatistic wss=null; 
    }
}

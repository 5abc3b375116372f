/*
 * Checks that getFilteredObjectName drops each key whose value is * and ends the pattern with ,*,
 * leaving names without such keys unchanged.
 */
package com.cydefen.jmx.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JMXFilterTest {

    @Test
    public void starValuedPropertiesBecomeOneTrailingWildcard() {
        assertEquals("WebSphere:type=Perf,*", JMXFilter.getFilteredObjectName("WebSphere:type=Perf,name=*,process=*"));
        // A pattern that already ends in ,* comes back as given.
        assertEquals("WebSphere:type=Perf,*", JMXFilter.getFilteredObjectName("WebSphere:type=Perf,*"));
        assertEquals("*:*", JMXFilter.getFilteredObjectName("*:*"));
        assertEquals("java.lang:type=Memory", JMXFilter.getFilteredObjectName("java.lang:type=Memory"));
    }
}

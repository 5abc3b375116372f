/*
 * Rewrites an object-name pattern so that wildcard properties are dropped and replaced by a single
 * trailing "*". The domain is the text before the first ':' and is kept unchanged. Each
 * comma-separated property with a concrete value is copied in its original order.
 */
package com.cydefen.jmx.utils;

import java.util.StringTokenizer;

public class JMXFilter {
    public static String getFilteredObjectName(String objectName) {
        boolean first = true;
        boolean asteriskRequired = false;

        StringBuffer filteredObjectName = new StringBuffer();

        // get the domain
        StringTokenizer stDomain = new StringTokenizer(objectName, ":");
        String domain = stDomain.nextToken();

        // Taking the rest by length instead of by token keeps any further ':' inside property
        // values. Input with no ':' makes this substring throw StringIndexOutOfBoundsException.
        String properties = objectName.substring(domain.length() + 1, objectName.length());

        filteredObjectName.append(domain).append(":");

        // parse the properties, adds all properties that don't have the star value to the filtered list
        // if there is any property in the list with star value, adds ",*" string to filtered Name
        StringTokenizer stProperties = new StringTokenizer(properties, ",");
        while (stProperties.hasMoreTokens()) {
            String currentProperty = stProperties.nextToken();

            int indexEquals = currentProperty.indexOf("=");
            // A property with no '=', such as a bare "*", is treated as a wildcard.
            if (indexEquals == -1) {
                asteriskRequired = true;
                continue;
            }

            String currentName = currentProperty.substring(0, indexEquals);
            String currentValue = currentProperty.substring(indexEquals + 1, currentProperty.length());

            if (!currentValue.equals("*")) {
                if (!first) {
                    filteredObjectName.append(",");
                }

                filteredObjectName.append(currentName).append("=").append(currentValue);

                first = false;
            } else {
                asteriskRequired = true;
            }
        }

        // Example: "d:type=Foo,name=*" keeps "type=Foo" and gives "d:type=Foo,*"; "d:*" gives
        // "d:*".
        if (asteriskRequired) {
            if (!first) {
                filteredObjectName.append(",");
            }

            filteredObjectName.append("*");
        }

        return filteredObjectName.toString();

    }
}

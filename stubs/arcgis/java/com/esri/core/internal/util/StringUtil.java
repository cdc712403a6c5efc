// Plain stand-in for the ArcGIS Runtime: string helpers.
package com.esri.core.internal.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Object[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isEmpty(long[] values) {
        return values == null || values.length == 0;
    }

    /** The values in order with the separator between each two. */
    public static String join(String[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append(separator);
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String join(long[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append(separator);
            sb.append(values[i]);
        }
        return sb.toString();
    }
}

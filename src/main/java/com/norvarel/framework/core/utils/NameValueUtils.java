/*
 * Holds a fixed name and value, used to build GET query strings and form or multipart bodies.
 */
package com.norvarel.framework.core.utils;

public class NameValueUtils {

    public static class NameValuePair {
        public final String name;
        public final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}

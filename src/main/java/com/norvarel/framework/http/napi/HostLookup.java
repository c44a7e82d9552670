/*
 * Maps a host name to a single IP string.
 */
package com.norvarel.framework.http.napi;

public interface HostLookup {
    String lookup(String hostname);
}

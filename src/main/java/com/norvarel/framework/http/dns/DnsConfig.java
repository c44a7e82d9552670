/*
 * Holds whether custom DNS resolution is on and which server addresses it queries.
 */
package com.norvarel.framework.http.dns;

public class DnsConfig {
    public DnsConfig(boolean enabled, String[] servers) {
        this.enabled = enabled;
        this.servers = servers;
    }

    public String[] servers;

    public boolean enabled;

}

/*
 * Resolves host names through a DnsManager built from a DnsConfig that is either set by enable()
 * or restored from preferences. lookup() returns one IP string or null, while the OkHttp Dns in
 * dnsLookup returns addresses and falls back to system DNS. The manager, config and singleton are
 * static, so all callers share one resolver state. Until a reload succeeds, and whenever the
 * config is disabled, dnsManager stays null.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.platform.log.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.Preferences;
import com.norvarel.framework.http.napi.HostLookup;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements HostLookup {
    private static DnsManager dnsManager = null;
    /**
     * Read from preferences only while null; after that, reloads reuse it and only enable()
     * changes it.
     */
    private static DnsConfig config;
    private static HttpDnsResolver instance = null;

    private final static Dns systemDns = Dns.SYSTEM;


    public boolean isEnabled() {
        return config != null && config.enabled;
    }

    /**
     * Turns custom resolution on without clearing configured servers, then rebuilds; a config
     * created here has no servers, so the fixed address plus device DNS are used.
     */
    public void enable(Context context) {
        if (config == null) {
            config = new DnsConfig(true, null);
        } else {
            config.enabled = true;
        }

        reloadResolvers(context);
    }

    private HttpDnsResolver(Context context) {
        reloadResolvers(context);
    }

    /**
     * Any exception, such as an unresolvable server entry, is printed and reported, and dnsManager
     * keeps its previous value.
     */
    private void reloadResolvers(Context context) {
        try {

            if (config == null) {
                // Stored JSON under this key is parsed only when no config is held; absent or
                // empty data, or a null parse result, gives a disabled config.
                String configJson = (String) Preferences.get(context, "key_dns_configs", "");
                if (!TextUtils.isEmpty(configJson)) {
                    config = JSONUtils.fromJson(configJson, DnsConfig.class);
                }

                if (config == null) {
                    config = new DnsConfig(false, null);
                }
            }

            if (!config.enabled) {
                dnsManager = null;
                return;
            }

            IResolver[] resolvers;
            String[] servers = config.servers;
            if (servers != null && servers.length > 0) {
                // One extra slot follows the custom servers: with 2 servers, indices 0 and 1 are
                // custom and 2 is the device DNS.
                resolvers = new IResolver[servers.length + 1];
                // An IP literal is parsed without a lookup; an invalid entry throws and aborts the
                // whole reload.
                for (int i = 0, len = servers.length; i < len; i++)
                    resolvers[i] = new Resolver(InetAddress.getByName(servers[i]));

                //设备默认的Dns
                resolvers[servers.length] = AndroidDnsServer.defaultResolver(context);
            } else {
                resolvers = new IResolver[2];
                resolvers[0] = new Resolver(InetAddress.getByName("119.29.29.29"));
                //系统默认的Dns
                resolvers[1] = AndroidDnsServer.defaultResolver(context);
            }

            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);

        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(App.get(), e);
        }
    }

    /**
     * OkHttp-facing variant that uses only the first IP the manager returns. It falls back to
     * system DNS for an empty host, a null manager, no results, an empty first entry or any
     * exception. For example, an answer of two addresses gives a one-element list holding the
     * first.
     */
    private Dns dnsLookup = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> inetAddresses;
            try {
                if (TextUtils.isEmpty(hostname)) {
                    Logger.error("lookup failed: host is empty.");
                    return SYSTEM.lookup(hostname);
                } else if (dnsManager != null) {
                    String[] ips = dnsManager.query(hostname);
                    if (ips != null && ips.length != 0) {
                        String ip = ips[0];

                        if (!TextUtils.isEmpty(ip)) {

                            InetAddress[] addresses = InetAddress.getAllByName(ip);
                            inetAddresses = Arrays.asList(addresses);
                            Logger.debug("inetAddresses:" + inetAddresses);

                        } else {
                            inetAddresses = Dns.SYSTEM.lookup(hostname);
                        }

                    } else {
                        Logger.error("buildIpHostRequest: query ip failed." + hostname);
                        return SYSTEM.lookup(hostname);
                    }
                } else {
                    return SYSTEM.lookup(hostname);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If this system lookup also fails, its UnknownHostException reaches the caller.
                inetAddresses = Dns.SYSTEM.lookup(hostname);
            }
            return inetAddresses;
        }
    };

    /**
     * Only the first call uses the context to load config and build resolvers; later calls return
     * that instance and ignore their argument.
     */
    public static HttpDnsResolver getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDnsResolver.class) {
                if (instance == null) {
                    instance = new HttpDnsResolver(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String lookup(String hostname) {
        String ip = null;

        if (TextUtils.isEmpty(hostname)) {
            Logger.error("lookup failed: host is empty.");
        } else if (dnsManager != null) {
            String[] ips = null;
            try {
                ips = dnsManager.query(hostname);
            } catch (IOException e) {
                e.printStackTrace();
                return ip;
            }
            if (ips != null && ips.length != 0) {

                ip = ips[0];
                if (TextUtils.isEmpty(ip)) {
                    ip = null;
                }

            } else {
                Logger.error("buildIpHostRequest: query ip failed." + hostname);
            }
        }
        return ip;
    }

}

package com.norvarel.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.Preferences;
import com.norvarel.framework.http.dns.HttpDnsResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {

    /** Answers one A query on 127.0.0.1:53 with 10.1.2.3, as a configured DNS server would. */
    private static Thread respondOnce(final DatagramSocket socket) {
        // Runs on its own thread because receive blocks until the resolver's query arrives; any
        // error is swallowed and the thread simply ends.
        Thread thread = new Thread(() -> {
            try {
                byte[] buf = new byte[512];
                DatagramPacket query = new DatagramPacket(buf, buf.length);
                socket.receive(query);
                int len = query.getLength();
                // The reply copies the received query bytes, appends this fixed answer record
                // after them, and then overwrites three header bytes below.
                byte[] answer = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 10, 1, 2, 3};
                byte[] resp = Arrays.copyOf(buf, len + answer.length);
                System.arraycopy(answer, 0, resp, len, answer.length);
                resp[2] = (byte) 0x81;
                resp[3] = (byte) 0x80;
                resp[7] = 1;
                socket.send(new DatagramPacket(resp, resp.length, query.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        thread.start();
        return thread;
    }

    /** The resolver keeps its config in statics; forget it, so that the stored config is read again. */
    @Before
    @After
    public void forgetResolver() throws Exception {
        for (String name : new String[]{"instance", "config", "dnsManager"}) {
            Field field = HttpDnsResolver.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void disabledAnswersNullThenEnabledAsksConfiguredServer() throws Exception {
        Preferences.putString(App.get(), "key_dns_configs", "{\"enabled\":false,\"servers\":[\"127.0.0.1\"]}");
        HttpDnsResolver resolver = HttpDnsResolver.getInstance(App.get());
        assertNull(resolver.lookup("game.words.test"));

        // The socket is bound before enable is called, so the responder is already listening when
        // the resolver sends its query; try-with-resources closes the socket after the join.
        try (DatagramSocket socket = new DatagramSocket(53, InetAddress.getByName("127.0.0.1"))) {
            Thread responder = respondOnce(socket);
            resolver.enable(App.get());
            assertEquals("10.1.2.3", resolver.lookup("game.words.test"));
            responder.join(5000);
        }
    }
}

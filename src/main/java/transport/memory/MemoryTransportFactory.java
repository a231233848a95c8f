/*
 * Supplies memory-backed client and server transports that share one static registry. A client
 * created with a host name therefore reaches the server created with that same name. The host
 * string serves as the service ID, and port arguments are passed on as timeouts.
 */
package transport.memory;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

import z9.g_2;
import z9.i_2;
import z9.v_2;

public class MemoryTransportFactory implements i_2 {

    public static final MemoryServerRegistry registry = new MemoryServerRegistry();

    @Override
    public TTransport m(String host, int clientTimeout) {
        if (clientTimeout <= 0) {
            // 30000*360 is 10,800,000 ms, or three hours. It is used whenever the given timeout is
            // zero or negative.
            clientTimeout = 30000*360; // 3 hours
        }
        return new MemoryTransport(registry, host, clientTimeout, true);
    }

    @Override
    public TServerTransport n(String host, int clientTimeout) {
        if (clientTimeout <= 0) {
            clientTimeout = 30000*360; // 3 hours
        }
        return new MemoryServerTransport(registry, host, clientTimeout);
    }

    @Override
    public TServerTransport h(String host, int port) {
        // The port is forwarded as the timeout. For example, port 0 falls through to the
        // three-hour default.
        return n(host, port);
    }

    @Override
    public TTransport N(String host, int port) {
        return m(host, port);
    }

    @Override
    public int compareTo(Object o) {
        return compareConfig((g_2)o);
    }

    @Override
    public String L() {
        return "memory";
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean K(){
        return true;
    }

    @Override
    public v_2 s() {
        v_2 config = new v_2();
        // Builds a fresh configuration on each call, so compareConfig compares a new object every
        // time.
        config.g(1);
        return config;
    }

    public int compareConfig(g_2 config) {
        return s().a(config.s());
    }

}

package transport.memory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lo.e_2;
import lo.f_2;

/**
 * A simple in-memory server transport implementation
 */
public class MemoryServerTransport extends lo.c_2 {

    /**
     * Queued by c() to wake a thread blocked in b(); matched by identity and never returned as a
     * connection.
     */
    public static final MemoryTransport POISON_PILL = new MemoryTransport(null, "poison", 0, false);
    public final MemoryServerRegistry registry;
    public final String serviceId;
    /**
     * Holds at most 200 pending connections; offerConnection waits up to 1000 ms for room, then
     * fails.
     */
    public BlockingQueue incoming = new LinkedBlockingQueue(200);
    public volatile boolean open = false;
    public int timeout;

    public MemoryServerTransport(final MemoryServerRegistry registry, String serviceId, int clientTimeout) {
        this.registry = registry;
        this.serviceId = serviceId;
        this.timeout = clientTimeout;
    }

    @Override
    public e_2 b() throws f_2 {
        if (!open) {
            throw new f_2(6, "Can't accept while TWpMemoryServerTransport closed! ");
        }
        MemoryTransport connection = null;
        try {
            connection = (MemoryTransport) incoming.take();
            // The pill, or a connection taken after close, ends accepting: pending connections are
            // discarded and null is returned.
            if (open && (connection != POISON_PILL)) {
                // The server's timeout replaces the client's. The paired end was built with
                // register false, so opening it does not register again.
                connection.setTimeout(timeout);
                connection.j();
                return connection;
            } else {
                incoming.clear();
            }
        } catch (InterruptedException e) {
            ca.e_2.f("TWpMemoryServerTransport", "Server socket interrupted");
            Thread.currentThread().interrupt();
            throw new f_2(0, "Server socket interrupted", e);
        }
        return null;
    }


    @Override
    public void d() {
        c();
    }


    @Override
    public void c() {
        // Guarded so a repeated close enqueues no second pill.
        if(open) {
            ca.e_2.b("TWpMemoryServerTransport", "Closing server transport " + this.serviceId);
            // Unregister first so the registry stops routing clients here, and queue the pill last
            // to wake a blocked b().
            registry.unregister(this);
            open = false;
            incoming.offer(POISON_PILL);
        }
    }

    public void offerConnection(MemoryTransport transport) throws f_2 {
        if (!open) {
            throw new f_2(1, "Server socket is not running");
        }
        try {
            if(!incoming.offer(transport, 1000, TimeUnit.MILLISECONDS)) {
                throw new f_2("Connection failed. Server transport is busy.");
            }
        } catch (InterruptedException e) {
            throw new f_2("Interrupted when making connection");
        } catch (NullPointerException e) {
            throw new f_2("Transport is null");
        }
    }


    @Override
    public void e() {
        // Open is set before registering, so a client routed here is not rejected as closed.
        open = true;
        registry.register(this);
    }


    public String getServiceId() {
        return serviceId;
    }
}

/*
 * Server side of the in-memory transport. listen marks it open and registers it, and clients are
 * delivered through offerConnection into a bounded queue. accept takes them one at a time and
 * applies this server's timeout before opening each one. close unregisters, clears open and queues
 * the poison pill, so a blocked accept wakes and returns null. accept and offerConnection both
 * throw until listen has been called.
 */
package transport.memory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A simple in-memory server transport implementation
 */
public class MemoryServerTransport extends TServerTransport {

    /**
     * Queued by close() to wake a thread blocked in accept(); matched by identity and never returned
     * as a connection.
     */
    public static final MemoryTransport POISON_PILL = new MemoryTransport(null, "poison", 0, false);
    public final MemoryServerRegistry registry;
    public final String serviceId;
    /**
     * Holds at most 200 pending connections. Beyond that, offerConnection waits for space.
     */
    public BlockingQueue incoming = new LinkedBlockingQueue(200);
    public volatile boolean open = false;
    /**
     * Applied to each accepted connection, replacing the timeout the connection was created with.
     */
    public int timeout;

    public MemoryServerTransport(final MemoryServerRegistry registry, String serviceId, int clientTimeout) {
        this.registry = registry;
        this.serviceId = serviceId;
        this.timeout = clientTimeout;
    }

    @Override
    public TTransport accept() throws TTransportException {
        if (!open) {
            throw new TTransportException(6, "Can't accept while TWpMemoryServerTransport closed! ");
        }
        MemoryTransport connection = null;
        try {
            connection = (MemoryTransport) incoming.take();
            // open is read again after take because close may run while accept is waiting. Both
            // the pill and a closed server lead to clearing the queue, which drops any pending
            // connections.
            if (open && (connection != POISON_PILL)) {
                connection.setTimeout(timeout);
                connection.open();
                return connection;
            } else {
                incoming.clear();
            }
        } catch (InterruptedException e) {
            ca.e_2.f("TWpMemoryServerTransport", "Server socket interrupted");
            // Restores the interrupt flag before throwing so callers further up still see the
            // interrupt.
            Thread.currentThread().interrupt();
            throw new TTransportException(TTransportException.UNKNOWN, "Server socket interrupted", e);
        }
        // Reached only after the pill or a close, so callers get null instead of a connection.
        return null;
    }


    @Override
    public void interrupt() {
        // Interrupting is handled exactly like close, so it also unregisters the server.
        close();
    }


    @Override
    public void close() {
        if(open) {
            ca.e_2.b("TWpMemoryServerTransport", "Closing server transport " + this.serviceId);
            // Unregister first so the registry stops routing clients here, and queue the pill last
            // to wake a blocked accept().
            registry.unregister(this);
            open = false;
            // The pill is always queued after open is false, so the woken accept takes the
            // clearing branch.
            incoming.offer(POISON_PILL);
        }
    }

    public void offerConnection(MemoryTransport transport) throws TTransportException {
        if (!open) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Server socket is not running");
        }
        try {
            // Waits up to 1000 ms when 200 connections are already queued, then reports the server
            // as busy.
            if(!incoming.offer(transport, 1000, TimeUnit.MILLISECONDS)) {
                throw new TTransportException("Connection failed. Server transport is busy.");
            }
        } catch (InterruptedException e) {
            throw new TTransportException("Interrupted when making connection");
        } catch (NullPointerException e) {
            // LinkedBlockingQueue rejects null elements with NullPointerException, which surfaces
            // here as a transport error.
            throw new TTransportException("Transport is null");
        }
    }


    @Override
    public void listen() {
        // open is set before registering, so a client routed here right after registration is not
        // rejected as not running.
        open = true;
        registry.register(this);
    }


    public String getServiceId() {
        return serviceId;
    }
}

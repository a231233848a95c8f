/*
 * Maps service IDs to listening server transports. Servers add themselves on listen and remove
 * themselves on close. Client ends reach a server's queue through addIncomingConnection. Every
 * method is synchronized on the registry, so lookups, routing and registration changes never
 * interleave.
 */
package transport.memory;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransportException;

/**
 * A registry for in-memory server transports, keyed by service ID
 */
public class MemoryServerRegistry {

    /**
     * Keys are service ID strings and values are MemoryServerTransport instances. The map is raw,
     * so each lookup casts its value.
     */
    public final Map servers = new HashMap();


    public synchronized void addIncomingConnection(String serviceId, MemoryTransport transport) throws TTransportException {
        if (serviceId == null || transport == null) {
            throw new TTransportException(TTransportException.UNKNOWN, "Invalid input when adding incoming connection");
        }
        if (!serviceId.equals(transport.getServiceId())) {
            throw new TTransportException(TTransportException.UNKNOWN, "Service ID's don't match when adding incoming connection");
        }
        // A missing entry means no server is listening under this ID, which is reported to the
        // client as NOT_OPEN.
        if (!servers.containsKey(serviceId)) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Server socket is not running");
        }
        MemoryServerTransport server = (MemoryServerTransport) servers.get(serviceId);
        // This runs while the registry lock is held, and offerConnection can wait up to one second
        // on a full queue, so other registry calls wait too.
        server.offerConnection(transport);
    }

    public synchronized void register(MemoryServerTransport transport) {
        if (transport != null && transport.getServiceId() != null) {
            servers.put(transport.getServiceId(), transport);
        }
    }

    public synchronized void unregister(MemoryServerTransport transport) {
        // The identity check keeps a closing server from removing a newer server that has since
        // registered under the same ID.
        if (transport != null && transport.getServiceId() != null && servers.get(transport.getServiceId()) == transport) {
            servers.remove(transport.getServiceId());
        }
    }


}

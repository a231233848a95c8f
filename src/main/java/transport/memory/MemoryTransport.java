/*
 * Provides both ends of an in-memory connection built from piped streams. Opening a client with
 * registerOnOpen creates a paired transport and hands it to the registry, where a server's accept
 * opens it. In the pair, each end's input pipe reads the other end's output. Reads and writes run
 * on a two-thread executor and wait at most timeout milliseconds. close flushes, closes both
 * streams and shuts the executor down.
 */
package transport.memory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A simple in-memory transport implementation
 */
public class MemoryTransport extends TIOStreamTransport {

    public final int protocolVersion = 2;
    public final ExecutorService executor;
    public final MemoryServerRegistry registry;
    public final String serviceId;
    public int timeout;
    /**
     * When false, open does not contact the registry. The paired end from createPairedTransport
     * uses false, so it is not routed a second time.
     */
    public boolean registerOnOpen = true;
    public volatile boolean open = false;

    public MemoryTransport(MemoryServerRegistry registry,String serviceID, int clientTimeout, boolean register) {
        super();
        this.registry = registry;
        // The output pipe exists from construction, so a partner can connect to it before this
        // transport opens. The input pipe is set only by connectInput.
        outputStream_ = new PipedOutputStream();
        this.timeout = clientTimeout;
        this.serviceId = serviceID;
        this.registerOnOpen = register;
        // Each transport gets its own two-thread pool, which is shut down by close.
        executor = Executors.newFixedThreadPool(2);
    }


    public static InputStream inputStreamOf(MemoryTransport transport) {
        return transport.inputStream_;
    }

    public static OutputStream outputStreamOf(MemoryTransport transport) {
        return transport.outputStream_;
    }

    @Override
    public void close() {
        // A second close, or a close on a transport that never opened, does nothing.
        if (!open) {
            return;
        }
        try {
            // Flush failures are caught, so the streams and executor are still released.
            super.flush();
        } catch (TTransportException e) {
            ca.e_2.b("TWpMemoryTransport", "Error when flushing");
        }
        super.close();
        open = false;
        executor.shutdown();
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void open() throws TTransportException {
        if(!open) {
            // don't want to call super open if we are already open
            super.open();
            open = true;
            // Only client ends register. The paired end built for the server side has this flag
            // set to false.
            if(registerOnOpen) {
                registerWithServer();
            }
        }
    }

    @Override
    public int read(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!open) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Transport is not open");
        }
        Future future = null;
        try {
            future = executor.submit(
                    new Callable() {
                        @Override
                        public Integer call() throws IOException {
                            // A piped read blocks until the partner writes or closes its pipe.
                            // Running it on the executor lets get put a bound on the wait.
                            return inputStreamOf(MemoryTransport.this).read(buf, off, len);
                        }
                    });
            // Returns the count from the piped read, or -1 once the partner's pipe is closed and
            // drained. With the three-hour default, a silent partner is waited on for 10,800,000
            // ms.
            return (Integer) future.get(timeout, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Interrupted when reading", e);
        } catch (ExecutionException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Execution exception when reading", e);
        } catch (TimeoutException e) {
            // Cancelling interrupts the pool thread still blocked in the read, freeing it for
            // later calls.
            future.cancel(true);
            throw new TTransportException(TTransportException.TIMED_OUT, "Timed out when reading", e);
        } catch (Exception e) {
            throw new TTransportException(4, "Exception when reading", e);
        }
    }


    @Override
    public void write(final byte[] buf, final int off, final int len) throws TTransportException {
        if(!open) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Transport is not open");
        }
        try {
            executor.submit(new Callable() {
                @Override
                public Integer call() throws IOException {
                    // A piped write blocks while the partner's 1024-byte pipe buffer is full, and
                    // the timed get below bounds that wait.
                    outputStreamOf(MemoryTransport.this).write(buf, off, len);
                    return 0;
                }
            }).get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Interrupted when writing", e);
        } catch (ExecutionException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Execution exception when writing", e);
        } catch (TimeoutException e) {
            throw new TTransportException(TTransportException.TIMED_OUT, "Timed out when writing", e);
        } catch (Exception e) {
            throw new TTransportException(4, "Exception when writing", e);
        }
    }

    public final void registerWithServer() throws TTransportException {
        // create reverse connection
        final MemoryTransport otherEnd = createPairedTransport();
        // Fails with NOT_OPEN when no server is listening under serviceId.
        registry.addIncomingConnection(serviceId, otherEnd);
    }

    public final MemoryTransport createPairedTransport() throws TTransportException {
        // The paired end shares this end's registry, service ID and timeout, and it never
        // registers itself. A server's accept later replaces its timeout.
        MemoryTransport twpMemoryTransport = new MemoryTransport(registry, serviceId, timeout, false);
        try {
            // Cross-links the pipes so each end reads what the other writes. A PipedOutputStream
            // connects only once, so a second pairing fails with IOException, reported as UNKNOWN.
            twpMemoryTransport.connectInput(outputStream_);
            this.connectInput(twpMemoryTransport.outputStream_);
        } catch (IOException ioe) {
            throw new TTransportException(TTransportException.UNKNOWN, "Error paring transport streams", ioe);
        }
        return twpMemoryTransport;
    }

    public final void connectInput(OutputStream output) throws IOException {
        // The output must be a PipedOutputStream, or the cast throws ClassCastException.
        PipedOutputStream pipe = (PipedOutputStream) output;
        inputStream_ = new PipedInputStream(pipe);
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}

/*
 * Runs as a repeating timer task that asks the DNS cache to reap itself. It is not scheduled, and
 * each run returns early, once the cache is closed or canceled.
 */
package net.zalrorix.cache;

import dns.DNSCache;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Periodically reaps the DNS cache.
 */
public class RecordReaper extends ReaperBase
{
    public static Logger logger = Logger.getLogger(RecordReaper.class.getName());

    public RecordReaper(DNSCache cache)
    {
        super(cache);
    }


    @Override
    public String describe()
    {
        return "RecordReaper(" + (getCache() != null ? getCache().getName() : "") + ")";
    }

    /**
     * Schedule this task
     */
    public void schedule(Timer timer)
    {
        if (!getCache().isClosed() && !getCache().isCanceled())
        {
            // First run after 10000 ms and then every 10000 ms; a cache closed after scheduling is
            // caught by the check in run.
            timer.schedule(this, 10000L, 10000L);
        }
    }

    @Override
    public void run()
    {
        if (getCache().isClosed() || getCache().isCanceled())
            return;

        if (logger.isLoggable(Level.FINEST))
            logger.finest(describe() + ".run() JmDNS reaping cache");

        getCache().reap();
    }
}

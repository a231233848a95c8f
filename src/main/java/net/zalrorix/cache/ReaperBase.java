package net.zalrorix.cache;

import dns.DNSAnswer;
import dns.DNSCache;
import dns.DNSOutgoing;
import dns.DNSQuestion;
import dns.DNSRecord;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Base for cache tasks. Each add helper retries in a new outgoing message when the current one cannot take more.
 */
public abstract class ReaperBase extends TimerTask
{
    public final DNSCache cache;

    public ReaperBase(DNSCache cache)
    {
        this.cache = cache;
    }

    /**
     * Adds the question and record to out. If out throws IOException, out gets the 0x200 bit, is
     * passed to cache.recoverFromFailure, and a new message with the same original flags,
     * multicast setting and id takes the pair. Callers must keep using the returned message, which
     * may not be the one passed in.
     */
    public DNSOutgoing addQuestionAndAnswer(DNSOutgoing out, DNSQuestion question, DNSRecord dnsRecord)
            throws IOException
    {
        try
        {
            out.addQuestionAndAnswer(question, dnsRecord);
        }
        catch (IOException ioex)
        {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int id = out.getId();
            int size = out.getMaxSize();

            // Only the message being handed off gets the 0x200 bit; flags still holds the original
            // value for the new message.
            out.setFlags(flags | 0x200);
            out.setMaxSize(size);

            cache.recoverFromFailure(out);

            // retry in a new message with the original flags
            out = new DNSOutgoing(flags, multicast, id);

            // If the new message also throws, the IOException reaches the caller.
            out.addQuestionAndAnswer(question, dnsRecord);
        }

        return (out);
    }

    /**
     * Same retry as addQuestionAndAnswer, for an answer added at time now.
     */
    public DNSOutgoing addAnswerAt(DNSOutgoing out, DNSRecord dnsRecord, long now)
            throws IOException
    {
        try
        {
            out.addAnswerAt(dnsRecord, now);
        }
        catch (IOException ioex)
        {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int id = out.getId();
            int size = out.getMaxSize();

            out.setFlags(flags | 0x200);
            out.setMaxSize(size);

            cache.recoverFromFailure(out);

            // retry in a new message with the original flags
            out = new DNSOutgoing(flags, multicast, id);

            out.addAnswerAt(dnsRecord, now);
        }

        return (out);
    }

    /**
     * Same retry as addQuestionAndAnswer, for a plain answer.
     */
    public DNSOutgoing addAnswer(DNSOutgoing out, DNSRecord dnsRecord)
            throws IOException
    {
        try
        {
            out.addAnswer(dnsRecord);
        }
        catch (IOException ioex)
        {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int id = out.getId();
            int size = out.getMaxSize();

            out.setFlags(flags | 0x200);
            out.setMaxSize(size);

            cache.recoverFromFailure(out);

            // retry in a new message with the original flags
            out = new DNSOutgoing(flags, multicast, id);

            out.addAnswer(dnsRecord);
        }

        return (out);
    }

    /**
     * Same retry as addQuestionAndAnswer, for an authoritative answer.
     */
    public DNSOutgoing addAuthoritativeAnswer(DNSOutgoing out, DNSAnswer dnsRecord)
            throws IOException
    {
        try
        {
            out.addAuthoritativeAnswer(dnsRecord);
        }
        catch (IOException ioex)
        {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int id = out.getId();
            int size = out.getMaxSize();

            out.setFlags(flags | 0x200);
            out.setMaxSize(size);

            cache.recoverFromFailure(out);

            // retry in a new message with the original flags
            out = new DNSOutgoing(flags, multicast, id);

            out.addAuthoritativeAnswer(dnsRecord);
        }

        return (out);
    }


    public DNSCache getCache()
    {
        return cache;
    }

    @Override
    public String toString()
    {
        return describe();
    }

    public abstract String describe();
}

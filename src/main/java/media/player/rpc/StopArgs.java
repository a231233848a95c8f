/*
 * Empty request for stop, sent on the wire as a stop_args struct with no fields.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransportException;

/**
 * Carries no fields. read passes every incoming header to TProtocolUtil.skip, and write emits only
 * the struct name and its end.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class StopArgs
implements Serializable
{

    // Any well-formed struct parses. Each header other than STOP is skipped by type and closed,
    // and STOP ends the loop after readStructEnd.
    public void read(TProtocol iprot)
    throws TException
    {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == TType.STOP) {
                iprot.readStructEnd();
                break;
            }
            switch(schemeField.id) {
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot)
    throws TTransportException
    {
        // No field is ever written, so the peer's reader sees STOP immediately after the struct
        // begin.
        oprot.writeStructBegin(new TStruct("stop_args"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}

package media.player.rpc;

import java.io.Serializable;

/**
 * Arguments for onStatusChanged: deviceUuid (id 1), status (id 2) and position (id 3).
 */
public final class OnStatusChangedArgs implements Serializable {
    public static final jo.d_2 DEVICE_UUID_FIELD_DESC = new jo.d_2("deviceUuid", (byte) 11, (short) 1);
    public static final jo.d_2 STATUS_FIELD_DESC = new jo.d_2("status", (byte) 12, (short) 2);
    public static final jo.d_2 POSITION_FIELD_DESC = new jo.d_2("position", (byte) 10, (short) 3);
    public String deviceUuid;
    public SimplePlayerStatus status;
    public long position;
    /**
     * Index 0 marks position as set. write does not check it, so position is always sent.
     */
    public boolean[] __isset_bit_vector = new boolean[1];

    public void read(jo.i_2 iprot) throws io.h_2 {
        iprot.t();
        while (true) {
            jo.d_2 field = iprot.f();
            if (field.b == 0) break;

            switch (field.c) {
            case 1:
                if (field.b == 11) {
                    this.deviceUuid = iprot.s();
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            case 2:
                if (field.b == 12) {
                    // The nested read runs SimplePlayerStatus validation as well, and its unknown
                    // enum values become null.
                    this.status = new SimplePlayerStatus();
                    this.status.a(iprot);
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            case 3:
                if (field.b == 10) {
                    this.position = iprot.j();
                    this.__isset_bit_vector[0] = true;
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            default:
                jo.l_2.a(iprot, field.b);
            }
            iprot.g();
        }
        iprot.u();
    }

    public void write(jo.i_2 oprot) throws io.h_2 {
        oprot.K(new jo.n_2("onStatusChanged_args"));
        if (this.deviceUuid != null) {
            oprot.x(DEVICE_UUID_FIELD_DESC);
            oprot.J(this.deviceUuid);
            oprot.y();
        }
        if (this.status != null) {
            oprot.x(STATUS_FIELD_DESC);
            this.status.b(oprot);
            oprot.y();
        }
        // Written unconditionally, so an instance built with the no-argument constructor sends
        // position 0.
        oprot.x(POSITION_FIELD_DESC);
        oprot.C(this.position);
        oprot.y();
        oprot.z();
        oprot.L();
    }

    public OnStatusChangedArgs() {}

    /**
     * deviceUuid and status may be null here, in which case they are omitted on write. The
     * position flag is set regardless.
     */
    public OnStatusChangedArgs(String deviceUuid, SimplePlayerStatus status, long position) {
        this();
        this.deviceUuid = deviceUuid;
        this.status = status;
        this.position = position;
        this.__isset_bit_vector[0] = true;
    }
}

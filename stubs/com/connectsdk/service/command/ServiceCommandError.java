// Stand-in for ConnectSDK's ServiceCommandError: a device's failure, with its code.
package com.connectsdk.service.command;

public class ServiceCommandError extends RuntimeException {
    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

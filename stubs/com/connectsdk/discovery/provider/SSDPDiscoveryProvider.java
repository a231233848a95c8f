// Stand-in for ConnectSDK's SSDP discovery provider. No network search: the devices that answer
// are those the system property connectsdk.devices names, entries split by ';', each
// "address,name,model,capabilities" with the capabilities split by spaces, for example
// "127.0.0.2,Living Room,OLED55,VolumeControl.Get VolumeControl.Set;127.0.0.3,Bedroom,HD32,VolumeControl.UpDown".
package com.connectsdk.discovery.provider;

import com.connectsdk.device.ConnectableDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SSDPDiscoveryProvider {
    public static final String DEVICES = "connectsdk.devices";

    public List<ConnectableDevice> search() {
        List<ConnectableDevice> found = new ArrayList<>();
        for (String entry : System.getProperty(DEVICES, "").split(";")) {
            if (entry.isBlank()) continue;
            String[] fields = entry.split(",", 4);
            List<String> capabilities = fields.length > 3 ? Arrays.asList(fields[3].trim().split("\\s+")) : List.of();
            found.add(new ConnectableDevice(fields[0].trim(), fields[1].trim(), fields[2].trim(), capabilities));
        }
        return found;
    }
}

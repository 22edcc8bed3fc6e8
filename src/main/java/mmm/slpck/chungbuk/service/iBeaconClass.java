/*
 * Parses one Bluetooth LE advertisement record into an iBeacon holder, or returns null when it
 * does not match. fromScanData finds a known prefix and reads major, minor, UUID and transmit
 * power at fixed offsets from it. It builds the dashed UUID with bytesToHexString and fills
 * distance from calculateAccuracy, formatted by df.
 */
package mmm.slpck.chungbuk.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import java.io.Serializable;
import java.text.DecimalFormat;

public class iBeaconClass {

    public static class iBeacon implements Serializable {
        private static final long serialVersionUID = 1L;
        public int major;
        public int minor;
        public String proximityUuid;
        public int txPower;
        public int rssi;
        public String bluetoothAddress;
        public String name;
        public String distance;
    };

    /**
     * Keeps two decimals: 1.01076 becomes "1.01" and 0.00116 becomes "0.00".
     */
    static DecimalFormat df = new DecimalFormat("#0.00");

    @SuppressLint("DefaultLocale")
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        boolean patternFound = false;
        iBeacon iBeacon = null;
        int startByte;

        if (scanData == null) {
            return null;
        }

        // Look for the iBeacon prefix; two other known advertisement patterns yield a placeholder beacon
        for (startByte = 2; startByte <= 5 && startByte + 3 < scanData.length; startByte++) {
            // Offsets 2 to 5 are tried while startByte + 3 is a valid index, and the iBeacon test
            // comes first at each offset.
            if (((scanData[startByte+2] & 0xff) == 0x02 && (scanData[startByte + 3] & 0xff) == 0x15)) {
                patternFound = true;
                break;
            } else if ((scanData[startByte] & 0xff) == 0x2d && (scanData[startByte + 1] & 0xff) == 0x24 &&
                    (scanData[startByte + 2] & 0xff) == 0xbf && (scanData[startByte + 3] & 0xff) == 0x16) {
                // Returned at once, with rssi, address, name and distance left at 0 or null.
                iBeacon = new iBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            } else if ((scanData[startByte] & 0xff) == 0xad && (scanData[startByte + 1] & 0xff) == 0x77 &&
                    (scanData[startByte + 2] & 0xff) == 0x00 && (scanData[startByte + 3] & 0xff) == 0xc6) {
                iBeacon = new iBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }
        }

        // The last byte read is startByte + 24, so at least startByte + 25 bytes are needed, which
        // is 27 when startByte is 2. When nothing matched, iBeacon stays null and null is
        // returned.
        if (patternFound == false || scanData.length < startByte + 25) {
            // This is not an iBeacon

        } else {
            iBeacon = new iBeacon();


            // Big-endian: bytes 0x01 and 0x02 give 1 * 256 + 2 = 258, so the value stays within 0
            // to 65535.
            iBeacon.major = (scanData[startByte+20] & 0xff) * 0x100 + (scanData[startByte+21] & 0xff);
            iBeacon.minor = (scanData[startByte+22] & 0xff) * 0x100 + (scanData[startByte+23] & 0xff);
            // Kept signed, unlike major and minor: byte 0xC5 gives -59.
            iBeacon.txPower = scanData[startByte+24];
            iBeacon.rssi = rssi;
            if (device != null) {
                iBeacon.bluetoothAddress = device.getAddress();
                iBeacon.name = device.getName();
            }
            byte[] proximityUuidBytes = new byte[16];

            // The 16 UUID bytes follow the 4-byte prefix, and their 32 hex characters are split
            // 8-4-4-4-12 and upper-cased.
            System.arraycopy(scanData, startByte + 4, proximityUuidBytes, 0, 16);
            String hexString = bytesToHexString(proximityUuidBytes);
            StringBuilder sb = new StringBuilder();
            sb.append(hexString.substring(0, 8));
            sb.append("-");
            sb.append(hexString.substring(8, 12));
            sb.append("-");
            sb.append(hexString.substring(12, 16));
            sb.append("-");
            sb.append(hexString.substring(16, 20));
            sb.append("-");
            sb.append(hexString.substring(20, 32));
            iBeacon.proximityUuid = sb.toString().toUpperCase();

            iBeacon.distance = df.format(calculateAccuracy(scanData[startByte+24], rssi));
        }
        return iBeacon;

    }

    private static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads values below 0x10, so 0x0a becomes "0a" and each byte always takes two
            // characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static double calculateAccuracy(int txPower, double rssi) {
        if (rssi > 0) {
            return -1.0;
        }

        // ratio is below 1 when the signal is stronger than txPower. For example, rssi -59 with
        // txPower -59 gives ratio 1.0 and returns 0.89976 + 0.111 = 1.01076, while rssi -30 gives
        // ratio about 0.508 and returns about 0.00116.
        double ratio = rssi*1.0/txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio,10);
        }
        else {
            return (0.89976)*Math.pow(ratio,7.7095) + 0.111;
        }
    }


}

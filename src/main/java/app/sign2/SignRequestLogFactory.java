/*
 * Assembles a SignRequestLog describing the device at signing time: a Base64 tamper detector
 * report, device info data and a local IPv4 address. buildSignRequestLog gathers each part anew on
 * every call, so two calls can give different values.
 */
package app.sign2;

import android.content.Context;

import app.codec.Base64Util;
import app.pairing.DeviceInfoProvider;

import com.talronor.security.tamperdetector.TamperDetector;
import com.talronor.security.tpromobile.model.SignRequestLog;
import com.talronor.security.tpromobile.token.DeviceInfoData;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Objects;

public final class SignRequestLogFactory {

    public Context context;

    public SignRequestLogFactory(Context context) {
        // A null context fails here at construction rather than later inside buildSignRequestLog.
        Objects.requireNonNull(context, "Context cannot be null");
        this.context = context;
    }

    public final SignRequestLog buildSignRequestLog() {
        String tamperDetectorReport = new TamperDetector().getReport();
        // getBytes uses the platform default charset, UTF-8 on Android, before the report is
        // encoded.
        String tamperDetectorReportBase64 = Base64Util.encode(tamperDetectorReport.getBytes());

        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context);
        DeviceInfoData deviceInfoData = deviceInfoProvider.buildDeviceInfo();

        String ipAddress = getLocalIpAddress();
        Objects.requireNonNull(ipAddress);

        // Fields are set through static setters on the new instance, in the order report, device
        // info, IP.
        SignRequestLog signRequestLog = new SignRequestLog(0);
        SignRequestLog.setTamperDetectorReport(signRequestLog, tamperDetectorReportBase64);
        SignRequestLog.setDeviceInfoData(signRequestLog, deviceInfoData);
        SignRequestLog.setIpAddress(signRequestLog, ipAddress);

        return signRequestLog;
    }

    // first non-loopback IPv4 address of the device, or "" if there is none
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements();) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements();) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.getMessage();
            // On a SocketException a fixed text is returned in place of an address, so the log is
            // still built.
            return "Cannot reveice IP address";
        }

        return "";
    }
}

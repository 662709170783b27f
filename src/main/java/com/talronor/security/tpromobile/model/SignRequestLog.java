/*
 * Collects a tamper detector report, device information and an IP address, and renders them as one
 * comma-separated line of bytes. An instance starts empty through the int-taking constructor and
 * is filled through static setters that take the target log as their first argument.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.token.DeviceInfoData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SignRequestLog implements TproMobileGsonData {

    private static final long serialVersionUID = 8948161487373985162L;

    @SerializedName("tamperDetectorReport")
    private String tamperDetectorReport;

    @SerializedName("deviceInfoData")
    private DeviceInfoData deviceInfoData;

    @SerializedName("ipAddress")
    private String ipAddress;

    private SignRequestLog(){

    }

    // the argument is not used
    public SignRequestLog(int marker){
        this();
    }

    /**
     * Writes straight into the given instance's private field. A null log throws
     * NullPointerException.
     */
    public static void setDeviceInfoData(SignRequestLog signRequestLog, DeviceInfoData deviceInfoData){
        signRequestLog.deviceInfoData = deviceInfoData;
    }

    public static void setTamperDetectorReport(SignRequestLog signRequestLog,
                                               String tamperDetectorReport){
        signRequestLog.tamperDetectorReport = tamperDetectorReport;
    }

    public static void setIpAddress(SignRequestLog signRequestLog, String ipAddress){
        signRequestLog.ipAddress = ipAddress;
    }

    /**
     * Joins the three parts with commas: report R, device CSV D and address A give R,D,A. A null
     * report or address prints as null, while null device info throws NullPointerException.
     * getBytes uses the platform default charset.
     */
    public final byte[] toLogBytes(){
        return (tamperDetectorReport + ","
                + deviceInfoData.toCsvString() + ","
                + ipAddress).getBytes();
    }

    //region [equals & hashCode]
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SignRequestLog that = (SignRequestLog) o;
        return Objects.equals(tamperDetectorReport, that.tamperDetectorReport) &&
                Objects.equals(deviceInfoData, that.deviceInfoData) &&
                Objects.equals(ipAddress, that.ipAddress);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(tamperDetectorReport, deviceInfoData, ipAddress);
    }
    //endregion
}

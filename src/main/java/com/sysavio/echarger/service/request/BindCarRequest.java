/*
 * Describes a vehicle to bind to the user; every field is a string, including battery capacity and
 * the AC and DC availability flags.
 */
package com.sysavio.echarger.service.request;

public class BindCarRequest {
    public String plateNumber;
    public String modelName;
    public String vendorName;
    public String batteryCapacity;
    public String isACAvailable;
    public String isDCAvailable;
    public String version;
    public String source;
    public String token;
    public String userID;
}

package com.albevik.iptools.blockwifi.Utility;

/**
 * The answer of Api.getIPINFO, read by Gson from the lookup service's JSON. The field names are
 * the service's: query is the public address that was looked up, status is "success" or "fail",
 * and message tells why a lookup failed.
 */
public class IPINFO {
    private String query;
    private String status;
    private String message;
    private String country;
    private String regionName;
    private String city;
    private String isp;
    private String timezone;

    public String getQuery() {
        return query;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCountry() {
        return country;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCity() {
        return city;
    }

    public String getIsp() {
        return isp;
    }

    public String getTimezone() {
        return timezone;
    }
}

/*
 * Holds the fields of an IP geolocation result, all as Strings: address, country, region, city,
 * zip code, coordinates, metro code and time zone. The fields are set once in the constructor and
 * only read afterwards through getters.
 */
package com.albevik.iptools.blockwifi.Utility;

public class Hero {
    private String ip;
    private String country_code;
    private String country_name;
    private String region_name;
    private String region_code;
    private String city;
    private String zip_code;
    private String latitude;
    private String longitude;
    private String metro_code;
    private String time_zone;

    /**
     * Arguments follow this parameter order, not the field order. region_code comes before
     * region_name, and time_zone comes before latitude, longitude and metro_code. Every argument
     * is a String, so swapped arguments still compile and silently mislabel data.
     */
    public Hero(String ip, String country_code, String country_name, String region_code, String region_name, String city, String zip_code, String time_zone, String latitude, String longitude, String metro_code) {
        this.ip = ip;
        this.country_code = country_code;
        this.country_name = country_name;
        this.region_name = region_name;
        this.region_code = region_code;
        this.city = city;
        this.zip_code = zip_code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.metro_code = metro_code;
        this.time_zone = time_zone;
    }

    public String getMetro_code() {
        return metro_code;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getCity() {
        return city;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_code() {
        return region_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIp() {
        return ip;
    }

    public String getTime_zone() {
        return time_zone;
    }


}

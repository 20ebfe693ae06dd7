/*
 * Holds the answer of an IP location lookup as nine strings and renders them all through toString;
 * nothing in the class writes the fields.
 */
package com.norravio.bugcutter.model;

/**
 * Where the caller's address is, as the IP location lookup answers.
 */
public class Location {
    /**
     * With no setters or constructor, these fields are only read here and stay null unless
     * assigned from outside, through package access or reflection.
     */
    String country_name;
    String city;
    String region;
    /**
     * Coordinates are kept as text; a caller needing numbers must parse them.
     */
    String latitude;
    String longitude;
    String currency;
    String country;
    String continent_code;
    String region_code;

    public String getCountry_name() {
        return country_name;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }

    public String getContinent_code() {
        return continent_code;
    }

    public String getRegion_code() {
        return region_code;
    }

    @Override
    public String toString() {
        // A field still null prints with quotes around the word, as country_name='null'.
        return "Location{" +
                "country_name='" + country_name + "'" +
                ", city='" + city + "'" +
                ", region='" + region + "'" +
                ", latitude='" + latitude + "'" +
                ", longitude='" + longitude + "'" +
                ", currency='" + currency + "'" +
                ", country='" + country + "'" +
                ", continent_code='" + continent_code + "'" +
                ", region_code='" + region_code + "'" +
                '}';
    }
}

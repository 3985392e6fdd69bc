/*
 * Holds a city name and its country, both final and set only by the constructor.
 */
package it.cyrovia.app.searchevents;

public class City {

    private final String name;
    private final String country;

    public City(String name, String country) {
        this.name = name;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }
}

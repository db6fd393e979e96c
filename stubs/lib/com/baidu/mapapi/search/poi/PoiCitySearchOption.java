package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's PoiCitySearchOption (not served by the registry): what to
 * look for, in which city, and how much detail (scope) to return.
 */
public class PoiCitySearchOption {
    String city;
    String keyword;
    int scope = 1;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}

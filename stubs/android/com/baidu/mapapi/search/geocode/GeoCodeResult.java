package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's GeoCodeResult (an address lookup's answer); the stand-in
 * geocoder only answers reverse lookups.
 */
public class GeoCodeResult {
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Marker (a pin on the map); the app only declares a field of it.
 */
public class Marker {
}

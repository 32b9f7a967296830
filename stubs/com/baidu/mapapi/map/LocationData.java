// Stand-in for the Baidu map SDK's LocationData (a fix drawn on a map); the app only declares a field of it.
package com.baidu.mapapi.map;

public class LocationData {
}

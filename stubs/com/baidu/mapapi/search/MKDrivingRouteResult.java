// Stand-in for the Baidu map SDK's MKDrivingRouteResult, the result of a driving route search; only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}

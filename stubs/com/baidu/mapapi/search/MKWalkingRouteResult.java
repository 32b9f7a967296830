// Stand-in for the Baidu map SDK's MKWalkingRouteResult, the result of a walking route search; only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}

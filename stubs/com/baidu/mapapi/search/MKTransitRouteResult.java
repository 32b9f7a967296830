// Stand-in for the Baidu map SDK's MKTransitRouteResult, the result of a transit route search; only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}

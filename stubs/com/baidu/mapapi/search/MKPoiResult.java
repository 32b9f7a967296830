// Stand-in for the Baidu map SDK's MKPoiResult, the result of a point-of-interest search; only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKPoiResult {
}

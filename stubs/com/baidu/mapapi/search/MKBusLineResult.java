// Stand-in for the Baidu map SDK's MKBusLineResult, the result of a bus line search; only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}

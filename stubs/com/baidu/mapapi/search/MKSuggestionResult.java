// Stand-in for the Baidu map SDK's MKSuggestionResult, the result of a suggestion search; only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}

// Stand-in for the Baidu map SDK's search result type (com.baidu.mapapi.MKTransitRouteResult); only addresses are searched.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}

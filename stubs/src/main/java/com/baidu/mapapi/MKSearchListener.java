// Stand-in for the Baidu map SDK's search callback (com.baidu.mapapi.MKSearchListener); only addresses are searched, so the other results have no-op defaults.
package com.baidu.mapapi;

public interface MKSearchListener {

    void onGetAddrResult(MKAddrInfo result, int error);

    default void onGetPoiResult(MKPoiResult result, int type, int error) {
    }

    default void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
    }

    default void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
    }

    default void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
    }

    default void onGetBusDetailResult(MKBusLineResult result, int error) {
    }

    default void onGetSuggestionResult(MKSuggestionResult result, int error) {
    }
}

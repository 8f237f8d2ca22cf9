// Stand-in for the Baidu route search SDK: a biking route result.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult {
    private final List<BikingRouteLine> routeLines = new ArrayList<>();

    public List<BikingRouteLine> getRouteLines() {
        return routeLines;
    }
}

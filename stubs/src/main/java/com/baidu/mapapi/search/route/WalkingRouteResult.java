// Stand-in for the Baidu route search SDK: a walking route result.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult {
    private final List<WalkingRouteLine> routeLines = new ArrayList<>();

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}

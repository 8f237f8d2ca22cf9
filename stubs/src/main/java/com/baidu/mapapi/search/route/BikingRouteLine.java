// Stand-in for the Baidu route search SDK: one biking route.
package com.baidu.mapapi.search.route;

public class BikingRouteLine {
}

// Stand-in for the Baidu route search SDK: one walking route.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
}

// Stand-in for the Baidu route search SDK: a route result type (never produced here).
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}

/*
 * Stand-in for the xUtils 2 library (not served by any reachable registry): the request methods.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}

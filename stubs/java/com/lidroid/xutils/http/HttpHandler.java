/*
 * Stand-in for the xUtils 2 library (not served by any reachable registry): the handle of a
 * request under way.
 */
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {
    private final Future<?> future;

    public HttpHandler(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }
}

/*
 * Hands out one-shot fetchers from a default factory; create and createFetcher make the same
 * factory call, so each returns a fresh fetcher.
 */
package com.valdanor.http;

import com.valdanor.http2.HttpFetcher;
import com.valdanor.http2.HttpFetcherFactory;

public class HttpClient {
    private HttpFetcherFactory factory;

    public HttpClient() {
        factory = new DefaultHttpFetcherFactory();
    }

    public HttpFetcher create(RequestConfig config) {
        return factory.create(config);
    }

    public HttpFetcher createFetcher(RequestConfig config) {
        return factory.create(config);
    }
}

/*
 * Supplies the default fetcher: each call builds a new HttpUrlFetcher bound to the given config.
 */
package com.valdanor.http;

import com.valdanor.http2.HttpFetcher;
import com.valdanor.http2.HttpFetcherFactory;

public class DefaultHttpFetcherFactory implements HttpFetcherFactory {

    @Override
    public HttpFetcher create(RequestConfig config) {
        return new HttpUrlFetcher(config);
    }
}

package com.valdanor.http2;

import com.valdanor.http.RequestConfig;

/**
 * Factory for HTTP fetchers.
 */
public interface HttpFetcherFactory {
    /**
     * Create an HTTP fetcher for the given config.
     * @param config request config
     * @return HttpFetcher
     */
    HttpFetcher create(RequestConfig config);
}

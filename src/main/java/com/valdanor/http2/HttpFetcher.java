package com.valdanor.http2;

import com.valdanor.http.HttpResponse;

import java.io.IOException;

/**
 * HTTP fetcher interface.
 */
public interface HttpFetcher {
    /**
     * Fetch a response.
     * @return HttpResponse
     */
    HttpResponse fetch(int timeoutMillis) throws IOException;
}

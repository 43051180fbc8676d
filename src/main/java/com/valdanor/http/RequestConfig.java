/*
 * Carries the method, URL, headers, body bytes and content type for one request; the fetcher reads
 * it through the getters. Instances come from the nested Builder, whose build copies its fields in
 * through the setters, and the public setters still allow changes afterward.
 */
package com.valdanor.http;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    private String method;
    private String url;
    private Map<String, String> headers;
    private byte[] body;
    private String contentType;

    public static Builder builder() {
        return new Builder();
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the map reference as given, so later changes to the caller's map show through.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getBody() {
        return body;
    }


    // Has no effect.
    public void setFlag(int flag) {
    }

    // Has no effect.
    public void setFlags(int[] flags) {

    }

    /**
     * Collects request fields and produces a RequestConfig; every field is optional and any left
     * unset stays null in the result.
     */
    public static class Builder {
        private String method;
        private String url;
        private Map<String, String> headers;
        private byte[] body;
        private String contentType;
        private int flag;
        private int[] flags;

        private Builder() {
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Headers accumulate across calls: the map is created on first use and later calls
            // merge into it, with a repeated name taking the newest value. Passing null makes
            // putAll throw.
            if (this.headers == null) {
                this.headers = new HashMap<String, String>();
            }
            this.headers.putAll(headers);
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }


        public RequestConfig build() {
            RequestConfig config = new RequestConfig();
            // The built config shares the builder's header map and body array, so calling headers
            // again after build also changes the headers of the config already built.
            config.setHeaders(this.headers);
            config.setBody(this.body);
            config.setUrl(this.url);
            config.setMethod(this.method);
            config.setFlag(flag);
            config.setFlags(flags);
            config.setContentType(this.contentType);
            return config;
        }
    }
}

/*
 * Holds the status code, body text and status message of one completed HTTP exchange, filled in by
 * the fetcher through its setters.
 */
package com.valdanor.http;

public class HttpResponse {
    private int statusCode;
    private String result;
    private String message;

    @Override
    public String toString() {
        return "Response{" +
                "status=" + statusCode +
                ", result='" + result + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the text stored by setResult, which is the only way to read it.
     */
    public String getBody() {
        return result;
    }


    public void setMessage(String message) {
        this.message = message;
    }
}

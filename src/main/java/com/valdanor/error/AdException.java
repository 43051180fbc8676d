package com.valdanor.error;

/**
 * A failed advert request or load; the message says why.
 */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}

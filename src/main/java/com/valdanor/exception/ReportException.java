package com.valdanor.exception;

/**
 * A tracking request that did not get a 200.
 */
public class ReportException extends Exception {
    public ReportException(String message) {
        super(message);
    }
}

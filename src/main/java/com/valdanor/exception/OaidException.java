package com.valdanor.exception;

/**
 * The vendor ID service answered without an OAID.
 */
public class OaidException extends Exception {
}

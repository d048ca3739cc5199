/*
 * Keeps only a message, whereas the HMS class also carries a status code read through
 * getStatusCode().
 */
package com.huawei.hms.common;

/**
 * Stand-in for Huawei Mobile Services' error (not served).
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}

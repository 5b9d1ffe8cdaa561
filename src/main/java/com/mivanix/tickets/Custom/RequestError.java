/*
 * Holds an HTTP status of 400 or above and the body returned with it. RequestTask builds it and
 * hands it to its listener.
 */
package com.mivanix.tickets.Custom;

/**
 * A server's answer with an error status: the HTTP code and the body it sent.
 */
public class RequestError {
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

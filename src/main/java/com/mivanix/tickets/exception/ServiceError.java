/*
 * Pairs an error code with its message. Only the message can be read back from outside the
 * package.
 */
package com.mivanix.tickets.exception;

public class ServiceError {
    int code;
    String message;

    public ServiceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

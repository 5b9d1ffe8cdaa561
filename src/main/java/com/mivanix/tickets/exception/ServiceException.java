/*
 * Checked exception wrapping a ServiceError; every constructor ends in the (ServiceError,
 * Exception) one, which takes the message from the error and keeps the error for getError, with a
 * null cause when none is given.
 */
package com.mivanix.tickets.exception;

public class ServiceException extends Exception {
    ServiceError error;


    public ServiceError getError() {
        return error;
    }

    public ServiceException(int code, String message) {
        this(new ServiceError(code, message));
    }

    public ServiceException(ServiceError error) {
        this(error, null);
    }

    public ServiceException(int code, String message, Exception cause) {
        this(new ServiceError(code, message), cause);
    }

    public ServiceException(ServiceError error, Exception cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }
}

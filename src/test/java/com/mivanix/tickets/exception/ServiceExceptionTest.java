/*
 * Checks that ServiceException passes its message both to getMessage and to its getError object
 * and keeps the given cause, and that the two-argument constructor sets the message too.
 */
package com.mivanix.tickets.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ServiceExceptionTest {

    @Test
    public void carriesItsErrorWhoseMessageIsTheExceptions() {
        Exception cause = new Exception("timeout");
        ServiceException exception = new ServiceException(404, "not found", cause);
        assertEquals("not found", exception.getMessage());
        assertEquals("not found", exception.getError().getMessage());
        assertSame(cause, exception.getCause());
        assertEquals("bad", new ServiceException(500, "bad").getMessage());
    }
}

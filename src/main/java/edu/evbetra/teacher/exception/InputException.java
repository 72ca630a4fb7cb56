/*
 * Unchecked base error for bad input, with the given name as its message.
 */
package edu.evbetra.teacher.exception;

public class InputException extends RuntimeException {
    public InputException(final String name) {
        super(name);
    }
}

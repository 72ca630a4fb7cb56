/*
 * Unchecked input error for an empty value, carrying the given name as its message.
 */
package edu.evbetra.teacher.exception;

public class EmptyInputException extends InputException {
    public EmptyInputException(final String name) {
        super(name);
    }
}

/*
 * Contract for objects that can report a student's suid as a long.
 */
package edu.evbetra.teacher.model;

public interface StudentId {
    long getSuid();
}

/*
 * An empty class with no fields, methods or behavior.
 */
package edu.evbetra.teacher.activity;

class EmptyPlaceholder {
}

/*
 * Package-private class with no fields, constructors or methods.
 */
package edu.evbetra.library.util;

class EmptyStub {

}

/*
 * Declares a final class with no fields or methods of its own.
 */
package com.melrolio.dragon;

public final class EmptyHolder {
}

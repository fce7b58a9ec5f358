/*
 * Declares a final class with no fields or methods.
 */
package com.um.youpai;

public final class Placeholder {
}

/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.um.youpai.dao;

public class EmptyStub {
}

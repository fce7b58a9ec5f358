/*
 * Declares a public class with no members.
 */
package com.um.youpai.mgr;

public class EmptyPlaceholder{
}

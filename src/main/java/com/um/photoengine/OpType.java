/*
 * Operation kinds; getValue gives the fixed integer sent to native code through JNIOpConfig and
 * nativeSetMask.
 */
package com.um.photoengine;

public enum OpType {
    eTypeNone(0),
    eTypeEffect(1),
    eTypeEditor(2),
    eTypeWarp(3),
    eTypePreview(4), 
    eTypeCommit(5),
    eTypeCancel(6),
    eTypeUpdate(7),
    eTypeRevert(8),
    eTypeEvent(9);
    
	private int value;
	
	private OpType(int value) {
	    this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}

/*
 * Holds one edit request in package-visible fields that UMPhotoJNI reads directly: an operation
 * kind, a subtype, a mode, a rectangle, four float parameters and optional input objects. Every
 * constructor goes through setup, which replaces null enums with the None values, clamps the mode
 * and flattens the rectangle, so type and subType are never null afterwards. closeInputs should
 * run only once the inputs have been consumed, because it closes any streams and drops the array.
 */
package com.um.photoengine;

import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 类功能描述：图片效果操作类
 *
 */
public class EffectOp {
    
    OpType type;
    SubType subType;
    int mode;
    int left;
    int top;
    int right;
    int bottom;
    float paramA;
    float paramB;
    float paramC;
    float paramD;
    /**
     * May be null. The one- and two-input constructors wrap their arguments in a new array, and
     * InputStream entries are decoded as mask images.
     */
    Object[] inputs;

    /* default: None SubType, No Mode, No Rect, No Params, No Inputs */
    public EffectOp(OpType type) {
        setup(type, SubType.eSubTypeNone, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, null);
    }

    /* default: No Mode, No Rect, No Params, No Inputs */
    public EffectOp(OpType type, SubType subType) {
        setup(type, subType, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, null);
    }

    /* default: No Inputs, No Params C & D */
    public EffectOp(OpType type, SubType subType, int mode, Rect rect, float paramA, float paramB) {
        setup(type, subType, mode, rect, paramA, paramB, 0.0f, 0.0f, null);
    }

    /* all params, One Input */
    public EffectOp(OpType type, SubType subType, int mode, Rect rect, float paramA, float paramB,
        float paramC, float paramD, Object input) {
        setup(type, subType, mode, rect, paramA, paramB, paramC, paramD, new Object[]{input});
    }

    /* default: No Params, One Input */
    public EffectOp(OpType type, SubType subType, Object input) {
        setup(type, subType, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, new Object[]{input});
    }
	
    /* default: No Params, Two Inputs */
    public EffectOp(OpType type, SubType subType, Object input1, Object input2) {
        setup(type, subType, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, new Object[]{input1, input2});
    }
    /** 
     * 
     * setup ：初始化设置图片效果操作参数
     */	
    private void setup(OpType type, SubType subType, int mode, Rect rect, 
        float paramA, float paramB, float paramC, float paramD, Object[] inputs) {
        // A null rectangle becomes all zeros, so left, top, right and bottom are 0.
        if (rect == null) rect = new Rect(0, 0, 0, 0);
        this.type = (type != null) ? type: OpType.eTypeNone;
        this.subType = (subType != null) ? subType : SubType.eSubTypeNone;
        // Only 0 to 4 are kept; any other value, such as 7 or -1, becomes 0.
        this.mode = (mode < 0 || mode > 4) ? 0 : mode;
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
        this.paramA = paramA;
        this.paramB = paramB;
        this.paramC = paramC;
        this.paramD = paramD;
        this.inputs = inputs;
    }
    /**
     * 
     * closeInputs ：关闭图片输入流
     */
    public void closeInputs() {
        if (inputs != null) {
            for (int i = 0; i < inputs.length; i++) {
                Object obj = inputs[i]; 
                // Only stream entries are closed and cleared here; other input objects stay in the
                // array until it is dropped below.
                if (obj != null && obj instanceof InputStream) {
                    InputStream is = (InputStream)obj;
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.d("OP","Close inputstream error!");
                    }
                    inputs[i] = null;
                }
            }
        }
        inputs = null;
    }
}

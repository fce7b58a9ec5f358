/*
 * Operations a caller performs on a session; EngineManager hands out EffectProcessor instances of
 * it, and endSession expects that class.
 */
package com.um.photoengine;

/**
 * 上层与ENGINE的会话
 *
 */
public interface EngineSession {
    public FrameSource createFrameSource();
    public void onLayerRemoved(int id);
    public void onSurfaceEvent(int state, float w, float h, Object input);
    public void submitFrame(ConvertBuffer frame);
    public void postCommand(EffectOp op);
    public void setConvertBuffer(ConvertBuffer frame);
    public void setMode(int mode);
}

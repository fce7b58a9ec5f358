package com.um.photoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

// Internal helper object used to represent a session.
class EffectProcessor implements EngineSession, Runnable {
	// Event handler and callback to receive image processing result.
	private Handler handler;
	private PhotoResultListener callback;
	
	// The Engine associated with this instance.
	final EngineManager engine;
	
	// The Command Queue for this effect processor.
	private LinkedBlockingQueue commandQueue;
	// The Buffer Queue for frames;
	private LinkedBlockingQueue frameQueue;
	
	// The processor uses the following layers:
	//	- Layer 0: composed results;
	//	- Layer 1+: for frames and overlaying;
	// Edited copies of the layers are kept in tempLayers.
	private HashMap layers;
	private HashMap cachedLayers;
	private HashMap tempLayers;
	
	// Canvas and paints.
	private Canvas canvas;
	private Paint paint;
	
	// In-progress commands.
	private EffectOp activeCommand;
	private EffectOp currentCommand;
	private boolean needsRedraw;
	
	// Result output bitmap.
	Bitmap outputBitmap;
	// Working bitmap the layers are drawn on.
	private Bitmap workBitmap;
	
	// The JNI wrapper.
	private UMPhotoJNI photoJni;
	
	// EGL renderer wrapper.
	private EglRenderer glRenderer;
	
	// Scaling for preview. It may or may not preserve aspect ratio.
	private float scaleX = 1;
	private float scaleY = 1;
	
	// Scaling policies.
	private boolean fitToSurface = false;
	// Optional preview width and height.
	private float viewWidth = 480;
	private float viewHeight = 640;
	private SurfaceHolder surfaceHolder = null;
	
	// Mapper for view port.
	private ViewportMapper viewportMapper;
	
	// Check if current surface is ready for drawing.
	boolean surfaceReady = false;
	
	// Mode last set by the caller.
	private int mode;
	
	// Construction.
	public EffectProcessor(EngineManager engine, Handler handler, PhotoResultListener callback, SurfaceHolder holder, Bitmap initial) {
		// Link to the engine.
		this.engine = engine;
		
		// Initialize the members.
		this.callback = null;
		needsRedraw = true;
		scaleX = 1;
		scaleY = 1;
		fitToSurface = false;
		viewWidth = 480;
		viewHeight = 640;
		surfaceHolder = null;
		surfaceReady = false;
		viewportMapper = new ViewportMapper(this);
		
		// Set the event handler.
		this.callback = callback;
		this.handler = handler;
		
		// Set the rendering target.
		surfaceHolder = holder;
		
		// Create command queue.
		commandQueue = new LinkedBlockingQueue();
		
		// Create frame buffer queue.
		frameQueue = new LinkedBlockingQueue();
		
		// Create layers.
		layers = new HashMap();
		cachedLayers = new HashMap();
		tempLayers = new HashMap();
		
		// If initial bitmap is provided, use it.
		if (initial != null) {
			Layer root = new Layer(0, initial.copy(Bitmap.Config.ARGB_8888, true));
			layers.put(root.id, root);
		}
		
		// Initialize paint.
		paint = new Paint();
		
		// Set original command.
		this.activeCommand = new EffectOp(
				OpType.eTypeEffect,
				SubType.eSubTypeNone);
		
		// Post initialization command to commandQueue.
		this.postCommand(new EffectOp(OpType.eTypeEvent, SubType.eSubTypeEventInit));
	}
	
	// Image filpping for frames.
	private Bitmap mirrorBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mirror = new Matrix();
		float m[] = {
				-1, 0, 0,
				0, 1, 0,
				0, 0, 1
		};
		mirror.setValues(m);
		// The -1 x-scale flips horizontally; createBitmap moves the result back to the origin, so
		// the size stays w by h.
		Bitmap flip = Bitmap.createBitmap(bitmap, 0, 0, w, h, mirror, true);
		return flip;
	}
	
	// Image cropping for frames.
	private Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		x = (x < 0)?0:x;
		x = (x > bw)?bw:x;
		y = (y < 0)?0:y;
		y = (y > bh)?bh:y;
		// x and y are clamped into the bitmap and w, h shrunk to fit: bw = 100, x = 90, w = 30
		// gives w = 10. A region that ends up with no width or height still reaches createBitmap,
		// which throws.
		w = (w > (bw - x))?(bw - x):w;
		h = (h > (bh - y))?(bh - y):h;
		Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h); 
		return cropped;
	}
	
	// Build a color matrix.
	private ColorMatrix buildColorMatrix(float s, float c, float b) {
		// Saturation of zero or less maps linearly (-1 gives grayscale, 0 leaves colors
		// unchanged); above zero it grows as 4^s, so 0.5 gives 2 and 1 gives 4.
		ColorMatrix cmat = new ColorMatrix();
		
		if (s <= 0) {
			s = 1 + s;
		} else {
			s = (float)Math.pow(4, (double)s);
		}
		cmat.setSaturation(s);
		
		if (c < -1) {
			c = -1;
		} else if (c > 1) {
			c = 1;
		}
		// Contrast scales around mid-gray.
		float scale = c + 1;
		// The offset keeps mid-gray fixed: c = 0.5 gives scale 1.5 and offset -64, and 128 * 1.5 -
		// 64 = 128. Brightness then adds 128 * b, e.g. b = 0.25 adds 32.
		float offset = (1 - scale) * 128;
		if (b < -1) {
			b = -1;
		} else if (b > 1) {
			b = 1;
		}
		// Brightness shifts the offset.
		offset = offset + 128 * b;
		float v[] = {
			scale, 0f, 0f, 0f, offset,
			0f, scale, 0f, 0f, offset,
			0f, 0f, scale, 0f, offset,
			0f, 0f, 0f, 1f, 0f
		};
		// postConcat applies saturation first, then contrast and brightness.
		cmat.postConcat(new ColorMatrix(v));
		return cmat;
	}
	
	// Apply an effect with an offset.
	private void applyWithOffset(Bitmap src, Bitmap dst, EffectOp op) {
		// Adjust the offset based on view port, if applicable.
		float[] pt = {activeCommand.left, activeCommand.top};
		viewportMapper.mapPoints(pt);
		// Only left and top carry the mapped offset; right and bottom are left at zero.
		Rect offRect = new Rect((int)pt[0], (int)pt[1], 0, 0);
		// Construct a temp command with new offsets.
		EffectOp localOp = new EffectOp(activeCommand.type, activeCommand.subType,
				activeCommand.mode, offRect, activeCommand.paramA, activeCommand.paramB);
		// Apply the effect.
		photoJni.ProcessEffect(src, dst, localOp);
	}
	
	/**
	 * A layer with a bitmap is drawn as a bitmap even if it also has text.
	 */
	private boolean drawLayer(Layer l) {
		// Check for layer type and draw it.
		boolean result = false;
		if (l != null) {
			if (l.bitmap != null) {
				result = drawBitmapLayer(l);
			} else if (l.text != null) {
				result = drawTextLayer(l);
			}
		}
		return result;
	}
	
	/**
	 * Releases every layer and empties the map; returns false only for a null map.
	 */
	private boolean recycleLayers(HashMap lyrs) {
		boolean result = false;
		
		if (lyrs != null) {
			// Recycle the allocated bitmaps.
			for (Map.Entry entry : (Set<Map.Entry>) lyrs.entrySet()) {
				Layer layer = (Layer) entry.getValue();
				if (layer != null) {
					layer.release();
				}
			}
			// Clear the hash map.
			lyrs.clear();
			result = true;
		}
		
		return result;
	}
	
	private void removeLayer(int layer) {
		// Better make sure we clean the temp layers.
		releaseLayer(layer);
		// Removing layer 0 leaves the temp copy of layer 0 in place; any other layer drops it so
		// the composite is rebuilt from layers.
		if (layer != 0) {
			// Remove original layer f'm temp.
			Layer origin = (Layer)(tempLayers.remove(0));
			if (origin != null) {
				origin.release();
			}
		}
		// Remove specified layer f'm cache and add it to original.
		Layer l = (Layer)(cachedLayers.remove(layer));
		if (l != null) {
			layers.put(l.id, l);
		}
	}
		
	private void drawTimestamp(Bitmap src, Bitmap dst, EffectOp op) {
		// Apply photoNTime effects.
		photoJni.ProcessEffect(src, dst, activeCommand);
		
		// Construct a canvas.
		Canvas c = new Canvas(dst);
		// Construct a paint with photo size.
		Paint paint = new Paint();
		// Draw a time stamp on the photo.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Compute 'size'.
		float xscale = (float)src.getWidth() / 480;
		// Position and font size are laid out for a 480x640 frame and scaled: a 960x1280 source
		// gives text at (480, 1220) with size 44.
		float yscale = (float)src.getHeight() / 640;
		int xpos = (int)(240 * xscale);
		int ypos = (int)(610 * yscale);
		float scale = xscale < yscale ? xscale : yscale;
		int fontSize = (int)(22 * scale);
		// Draw
		paint.setColor(0xFF808080);
		paint.setTextSize(fontSize);
		c.drawText(fmt.format(new Date()), xpos, ypos, paint);		
	}
	
	// Rendering a frame.
	private boolean renderFrame(EffectOp op) {
		// Output goes to the surface if one is set (without GL only when no callback draws it), else
		// to the callback, else to the handler.
		if ((surfaceHolder != null) && (outputBitmap != null) && (callback == null || glRenderer.isSurfaceCurrent())) {
			// Use EGL to render it on GLSurface.
			if (glRenderer.isSurfaceCurrent()) {
				// Render through the JNI wrapper.
				photoJni.Render(outputBitmap, glRenderer.getWidth(), 
						glRenderer.getHeight(), glRenderer.getRotation(), 0);
				glRenderer.swapBuffers();
			} else {
				// Draw the bitmap on the surface.
				glRenderer.drawBitmap(surfaceHolder, outputBitmap);				
			}
		} else if (callback != null) {
			// Call callback if provided.
			int photoResultType = op.type.getValue();
			int previewType = op.subType.getValue();
			callback.onPhotoResult(photoResultType, previewType, outputBitmap);
		} else if (handler != null) {
			// Use handler to return the data.
			Message msg = Message.obtain();
		    // The message carries the op type, the subtype and the output image.
		    msg.what = 0;
		    msg.obj = outputBitmap;
		    msg.arg1 = op.type.getValue();
		    msg.arg2 = op.subType.getValue();
		    handler.sendMessage(msg);
		}
		
		
		return true;
	}
	
	private boolean drawTextLayer(Layer l) {
		Paint p = new Paint();
		
		p.setColor(l.color);
		p.setAlpha(l.alpha);
		
		// A text size of zero keeps the paint's default size.
		if (l.textSize != 0) {
			p.setTextSize(l.textSize);
		}
		
		canvas.drawText(l.text, l.x, l.y, p);
		
		return true;
	}
	
	private void releaseLayer(int index) {
		// Release the temp and original layers.
		Layer l = (Layer)tempLayers.remove(index);
		
		if (l != null) {
			l.release();
		}
		
		// Both the edited copy and the source of the layer are released.
		l = (Layer)layers.remove(index);
		
		if (l != null) {
			l.release();
		}
	}
	
	private boolean dispatchEffect(EffectOp op) {
		boolean result = false;
		
		// Dispatch commands.
		switch (op.type) {
			case eTypeEffect:
			case eTypeWarp:
				// Apply effects/warps.
				this.activeCommand = op;
				this.needsRedraw = true;
				result = applyEffect();
				break;
			case eTypeEditor:
				// Transform
				this.activeCommand = op;
				this.needsRedraw = true;
				result = applyTransform();
				break;
			case eTypePreview:
				// Set the projection (global).
				result = handlePreview(op);
				break;
			case eTypeCommit:
				// Commit.
				result = commitSnapshot();
				break;
			case eTypeCancel:
				// Cancel.
				result = revertSnapshot();
				// Set redraw flag.
				this.needsRedraw = true;
				break;
			case eTypeRevert:
				// Revert, then fall through to the update handling.
				this.needsRedraw = true;
				// passThrough's result is overwritten; the revert result comes from
				// handleLayerCommand.
				result = passThrough();
			case eTypeUpdate:
				// Update layer.
				result = handleLayerCommand(op);
				// Always redraw.
				this.needsRedraw = true;
				break;
			// result stays false, so events never lead to prepareOutput or rendering.
			case eTypeEvent:
				// Events produce no output.
				handleSurfaceCommand(op);
				break;
		}
		
		return result;
	}
	
	private boolean drawBitmapLayer(Layer l) {
		// Apply all the rendering effects into dst.
		
		// Calculate draw matrix.
		int dw = workBitmap.getWidth();
		int dh = workBitmap.getHeight();
		int w = l.bitmap.getWidth();
		int h = l.bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Rotates about the bitmap center, then scales, then centers the scaled size in the work
		// bitmap, shifted by x and y.
		matrix.setRotate(l.rotation, w / 2, h / 2);
		matrix.postScale(l.scaleX, l.scaleY);
		// dw = 480, w = 240 and scaleX = 1 put the left edge at 120 + x.
		matrix.postTranslate(((float)dw - (float)w * l.scaleX) / 2.0f + l.x,
				((float)dh - (float)h * l.scaleY) / 2.0f + l.y);
		// Build color matrix.
		ColorMatrix cmat = buildColorMatrix(l.saturation, l.contrast, l.brightness);
		// The shared paint keeps the filter and alpha of the last layer; both are set again for
		// each layer.
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cmat);
		// Setup paint.
		paint.setColorFilter(filter);
		paint.setAlpha(l.alpha);
		// Apply the matrix.
		canvas.drawBitmap(l.bitmap, matrix, paint);
		// Done.
		return true;
	}
	
	private boolean handleSurfaceCommand(EffectOp op) {
		// Handle lifecycle and surface events.
		switch (op.subType) {
			case eSubTypeEventRelease:
				releaseResources();
				break;
			case eSubTypeEventInit:
				initRenderer();
				break;
			case eSubTypeEventSurfaceChanged:
				// paramA and paramB carry the new width and height; inputs[0] holds the
				// SurfaceHolder.
				if (op.inputs != null) {
					// On Surface changed.
					surfaceReady = true;
					glRenderer.resize((SurfaceHolder)op.inputs[0],
							(int)op.paramA, (int)op.paramB);
				}
				break;
			case eSubTypeEventSurfaceDestroyed:
				// We shouldn't release it for surface destroy.
				// Instead, release the surface.
				surfaceReady = false;
				// Only the EGL surface is dropped; renderer, JNI wrapper and layers survive until
				// the surface returns.
				glRenderer.releaseSurface();
				break;
		}
		
		return true;
	}
	
	/**
	 * Runs as the first command posted by the constructor, so glRenderer and photoJni exist before
	 * any other command on this thread.
	 */
	private void initRenderer() {
		// Create EGL renderer.
		glRenderer = new EglRenderer(this, surfaceHolder);
		// Create JNI wrapper.
		photoJni = new UMPhotoJNI();
		// Setup GL for jni use.
		photoJni.SetFirstUseGLFilter(glRenderer.isReady());
		photoJni.SetUseGLRender(glRenderer.isReady() && (surfaceHolder != null));
		// Get frame size from layer 0.
		if (handler != null) {
			// Without layer 0 the frame size defaults to 480x640.
			Layer l = (Layer)layers.get(0);
			int w = 480;
			int h = 640;
			if (l != null) {
				w = l.getWidth();
				h = l.getHeight();
			}
			glRenderer.resize(null, w, h);
		}
	}
	
	private boolean handleLayerCommand(EffectOp op) {
		boolean result = false;
		
		switch (op.subType) {
			case eSubTypeUpdateData:
				// Update pixel data and continue processing;
				return processFrame(op);
			// Add and remove return false, so no output is prepared or rendered for them in this
			// run.
			case eSubTypeUpdateLayerAdd:
				// Remove corresponding layer.
				removeLayer(op.mode);
				break;
			case eSubTypeUpdateLayerRemove:
				// Remove layer.
				releaseLayer(op.mode);
				break;
			// Other subtypes still lead to a redraw.
			default:
				result = true;
		}
		
		return result;
	}

	// Cleanup EGL, JNI, allocated layers and bitmaps.
	private void releaseResources() {
		// Release JNI.
		photoJni.Release();
		photoJni = null;
		
		// Release EGL.
		glRenderer.release();
		glRenderer = null;
		
		// Remove all allocated bitmaps.
		recycleLayers(layers);
		layers = null;
		
		recycleLayers(tempLayers);
		tempLayers = null;
		
		recycleLayers(cachedLayers);
		cachedLayers = null;
		
		if (workBitmap != null && !workBitmap.isRecycled()) {
			workBitmap.recycle();
		}
		if (outputBitmap != null && !outputBitmap.isRecycled()) {
			outputBitmap.recycle();
		}
		workBitmap = null;
		outputBitmap = null;
		
		// Remove the channels.
		commandQueue.clear();
		frameQueue.clear();
		frameQueue = null;
		
		// Close all param buffers.
		activeCommand.closeInputs();
		activeCommand = null;
		currentCommand.closeInputs();
		currentCommand = null;
		
		// Remove null pointers
		workBitmap = null;
		outputBitmap = null;
		canvas = null;
		
		layers = null;
		photoJni = null;
		paint = null;
	}
	
	private boolean processFrame(EffectOp op) {
		// FrameBuffer holder.
		ConvertBuffer buffer = null;
		// Get data buffer f'm frameChannel
		if (frameQueue.size() > 0) {
			// take() blocks on an empty queue, hence the size check; an update whose frame was
			// consumed during coalescing does nothing here.
			try {
				buffer = (ConvertBuffer)(frameQueue.take());
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		if (buffer != null) {
			// Process data.
			int w = buffer.getCropWidth();
			int h = buffer.getCropHeight();
			int angle = buffer.getCropX();
			
			// Check rotation.
			if ((angle == 90) || (angle == 270)) {
				w = buffer.getCropHeight();
				h = buffer.getCropWidth();
			}
			
			// Update view port
			viewportMapper.setSource(w, h, buffer.getCropY());
			
			Layer l = (Layer)layers.get(op.mode);
			if (l == null) {
				// Not found, create it.
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				// Create the new layer.
				l = new Layer(op.mode, bitmap);
				// Put in layers.
				layers.put(l.id, l);
			} else {
				// Adjust frame size.
				l.setSize(w, h);
			}
			
			glRenderer.resize(null, w, h);
			glRenderer.setRotation(buffer.getCropY());
			// Copy image data to the layer.
			photoJni.ConvertToARGB(buffer, l.bitmap);
			// Release the buffer.
			buffer.release();
			// Reapply the active effect if it targets this layer.
			if (op.mode == activeCommand.mode) {
				// Re-running the active op lets a fresh frame in this layer receive the current
				// effect or transform.
				dispatchEffect(activeCommand);
			}
		}
		
		return true;
	}
	
	private EffectOp takeNextCommand() {
		EffectOp op = null;
		
		// Get the head of commandQueue.
		try {
			op = (EffectOp)(commandQueue.take());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (op != null) {
			// Cleanup all consecutive commands of the same type in the queue.
			EffectOp scanOp = null;
			// Coalescing: every later queued op with the same type, subType and mode is removed,
			// and the last one found replaces op, so only the newest of a burst runs.
			// LinkedBlockingQueue iterators are weakly consistent, so removing while iterating
			// does not throw.
			Iterator<EffectOp> iterator = commandQueue.iterator();
			while (iterator.hasNext()) {
				scanOp = iterator.next();
				if (op.subType == scanOp.subType && op.type == scanOp.type &&
						op.mode == scanOp.mode) {
					commandQueue.remove(scanOp);
					// Special treatment for update commands.
					if ((scanOp.type == OpType.eTypeUpdate) && (frameQueue.size() > 0)) {
						// Remove one buffer from frame queue.
						try {
							// Each dropped update command gives up one queued frame, keeping
							// frames and update commands paired, so the surviving command
							// processes the newest frame.
							ConvertBuffer b = (ConvertBuffer)(frameQueue.take());
							if (b != null) {
								b.release();
							}
							// Use the current command.
							op = scanOp;
						} catch (InterruptedException e) {
							e.printStackTrace();
							op = scanOp;
						}
					} else {
						op = scanOp;
					}
				}
			}
		}
		
		return op;
	}
	
	private boolean handlePreview(EffectOp op) {
		switch (op.subType) {
			case eSubTypePreviewNormal:
				scaleX = 1.0f;
				scaleY = 1.0f;
				fitToSurface = false;
				break;
			case eSubTypePreviewScale:
				// Scaling accumulates: two scale commands of 2 give 4. After a fit, scaling starts
				// from the fitted value.
				scaleX *= op.paramA;
				scaleY *= op.paramB;
				// Turn off fit surface.
				fitToSurface = false;
				break;
			case eSubTypePreviewFit:
				// Set the width and height.
				viewWidth = op.paramA;
				viewHeight = op.paramB;
				fitToSurface = true;
				break;
		}
		
		return true;
	}
	
	private boolean prepareOutput() {
		// Default to the preview width and height.
		int sw = (int)viewWidth, sh = (int)viewHeight;
		
		// Reset flag.
		needsRedraw = false;
		
		// Take layer 0.
		Layer l = (Layer)tempLayers.get(0);
		
		// Prepare rendering bitmap.
		if (l == null) {
			// Layer 0 in tempLayers is the bitmap every other layer is drawn onto; it is kept
			// across runs until commit, revert or a layer removal clears it.
			l = new Layer((Layer)layers.get(0), true);
			// Store this for later use.
			tempLayers.put(0, l);
		}
		
		// Prepare canvas.
		if (l != null) {
			sw = l.bitmap.getWidth();
			sh = l.bitmap.getHeight();
			workBitmap = l.bitmap;
			// Creat new canvas.
			if (canvas == null) {
				canvas = new Canvas(workBitmap);
			}
			// Set bitmap for canvas.
			canvas.setBitmap(workBitmap);
		}
		
		// Render from Layer 1+.
		for (Map.Entry entry : (Set<Map.Entry>) layers.entrySet()) {
			
			// Draw order follows HashMap iteration, which does not promise key order. Edited
			// copies from tempLayers take the place of their source.
			Integer k = (Integer)entry.getKey();
			Layer cl = (Layer)entry.getValue();
			
			if (k != 0) {
				// Check for affine transformed layers.
				if (tempLayers.containsKey(k)) {
					cl = (Layer)tempLayers.get(k);
				}
				
				// Draw the layer. 
				drawLayer(cl);
			}
		}
		
		// Check if fit is requested.
		if (fitToSurface) {
			// Compute scale.
			float sx = viewWidth / sw;
			float sy = viewHeight / sh;
			// Fit uses the smaller ratio so the whole image fits: 1000x1280 into 480x640 gives
			// 0.48 on both axes.
			float so = sx > sy ? sy : sx;
			// Use so.
			scaleX = so;
			scaleY = so;
		}
		
		// Draw bitmap to the rendering surface.
		// Check scale.
		if ((scaleX - 1.0f > 0.001f) ||
				(scaleY - 1.0f > 0.001f) ||
				(1.0f - scaleX > 0.001f) ||
				(1.0f - scaleY > 0.001f)) {
			// Any scale more than 0.001 away from 1 gets a new scaled bitmap.
			outputBitmap = Bitmap.createBitmap((int)(sw * scaleX), (int)(sh * scaleY), Bitmap.Config.ARGB_8888);
			// Create canvas.
			Canvas c = new Canvas(outputBitmap);
			Matrix m = new Matrix();
			// Set scale matrix.
			m.setScale(scaleX, scaleY);
			// Draw the bitmap.
			c.drawBitmap(workBitmap, m, null);
		} else {
			// Surface and callback read the work bitmap directly; the handler gets an immutable
			// copy, so later drawing does not change what it reads.
			if ((callback != null) || (surfaceHolder != null)) {
				// Just point to the workBitmap.
				outputBitmap = workBitmap;
			} else if (handler != null) {
				// The handler gets its own copy.
				outputBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
		}
		
		return true;
	}
	
	private boolean applyEffect() {
		boolean result = false;
		
		// Get layer to modify.
		Layer src = (Layer)layers.get(activeCommand.mode);
		// Get layer to apply mod to.
		Layer dst = (Layer)tempLayers.get(activeCommand.mode);
		if (src != null && src.bitmap != null) {
			if (dst == null) {
				dst = new Layer(src, true);
				tempLayers.put(activeCommand.mode, dst);
			}
			
			// Make sure size/rotation is set the same way.
			dst.setSize(src.getWidth(), src.getHeight());
			
			// Dispatch by effect type.
			switch (activeCommand.subType) {
				case eSubTypeEffectAlpha:
					// Alpha is clamped to 0..255: 300 gives 255, -5 gives 0.
					int a = (int)activeCommand.paramA;
					a = a > 255 ? 255 : a;
					a = a < 0 ? 0 : a;
					dst.alpha = a;
					break;
				case eSubTypeEffectBlur:
					applyWithOffset(src.bitmap, dst.bitmap, activeCommand);
					break;
				case eSubTypeEffectMirror:
					// The edited copy's bitmap is replaced, not drawn into.
					dst.bitmap = mirrorBitmap(src.bitmap);
					break;
				case eSubTypeEffectPhotoInTime:
					drawTimestamp(src.bitmap, dst.bitmap, activeCommand);
					break;
				default:
					// Apply effect.
					photoJni.ProcessEffect(src.bitmap, dst.bitmap, activeCommand);
					break;
			}
			
			// Done.
			result = true;
		}
		
		return result;
	}
	
	private boolean applyTransform() {
		boolean result = false;
		
		// Get layer to modify.
		Layer src = (Layer)layers.get(activeCommand.mode);
		// Get layer to apply mod to.
		Layer dst = (Layer)tempLayers.get(activeCommand.mode);
		
		if (src == null) {
			// Do nothing if we have nothing to transform.
		} else if (src.bitmap == null) {
			// That means we have no frame.
		} else {
			if (dst == null) {
				// Create a temp layer.
				dst = new Layer(src, true);
				tempLayers.put(activeCommand.mode, dst);
			}
			
			// Make sure size/rotation is set the same way.
			dst.setSize(src.getWidth(), src.getHeight());
			
			// Apply transform.
			switch (activeCommand.subType) {
				case eSubTypeEditorRotate:
					dst.rotation = (int)(activeCommand.paramA);
					break;
				case eSubTypeEditorScale:
					dst.scaleX = activeCommand.paramA;
					dst.scaleY = activeCommand.paramB;
					break;
				case eSubTypeEditorMove:
					dst.x = activeCommand.left;
					dst.y = activeCommand.top;
					break;
				case eSubTypeEditorPostRSM:
				{
					dst.x += activeCommand.left;
					dst.y += activeCommand.top;
					// PostRSM is relative: offsets are added, a zero paramA leaves scale
					// unchanged, and paramB adds degrees.
					if (activeCommand.paramA != 0) {
						dst.scaleX *= activeCommand.paramA;
						dst.scaleY *= activeCommand.paramA;						
					}
					dst.rotation += (int)(activeCommand.paramB);
					break;
				}
				case eSubTypeEditorSetRSM:
					dst.x = activeCommand.left;
					dst.y = activeCommand.top;
					// SetRSM is absolute; a zero paramA means a scale of 1.
					dst.scaleX = activeCommand.paramA != 0 ? activeCommand.paramA : 1;
					dst.scaleY = activeCommand.paramA != 0 ? activeCommand.paramA : 1;
					dst.rotation = (int)(activeCommand.paramB);
					break;
				case eSubTypeEditorCut:
				{
					// Get cut region.
					int l = activeCommand.left;
					int t = activeCommand.top;
					// right and bottom become a width and height: left 10 and right 110 give 100.
					int w = activeCommand.right - activeCommand.left;
					int h = activeCommand.bottom - activeCommand.top;
					dst.bitmap = this.cropBitmap(src.bitmap, l, t, w, h);
					break;
				}
			}
			
			// Done.
			result = true;
		}
		
		return result;
	}
	
	private boolean passThrough() {
		return true;
	}
	
	private boolean commitSnapshot() {
		Layer newBase = null;
		
		if (workBitmap != null) {
			// The composite is copied before the layers are recycled, since workBitmap belongs to
			// the temp layer 0 released below.
			newBase = new Layer(0, workBitmap.copy(Bitmap.Config.ARGB_8888, true));
		} else {
			newBase = new Layer((Layer)layers.get(0), true);
		}
		
		// Reset jni wrapper.
		photoJni.Reset();
		
		// Remove layers.
		this.recycleLayers(layers);
		this.recycleLayers(tempLayers);
		
		// Put newBase in layers.
		layers.put(newBase.id, newBase);
		
		return true;
	}
	
	private boolean revertSnapshot() {
		// Reset jni wrapper.
		photoJni.Reset();
		
		// Take layer 0 only, and remove everything after.
		Layer base = (Layer)layers.remove(0);

		// Layer 0 was taken out first so recycling spares it. A session started without a bitmap
		// has none.
		if (base != null) {
			base.reset();
		}
		this.recycleLayers(layers);
		this.recycleLayers(tempLayers);
		
		// Return to layers.
		if (base != null) {
			layers.put(0, base);
		}
		
		return base != null;
	}

	// EngineSession interfaces.
	@Override
	public FrameSource createFrameSource() {
		return new FrameSourceImpl(this);
	}
	
	@Override
	public void onLayerRemoved(int id) {
		// Post update command.
		this.postCommand(new EffectOp(OpType.eTypeUpdate, SubType.eSubTypeUpdateLayerRemove,
				id, null, 0, 0));
	}
	
	@Override
	public void onSurfaceEvent(int event, float x, float y, Object obj) {
		switch (event) {
			// Event codes: 0 created, 1 changed, 2 destroyed; other values are ignored.
			case 0:
				// On Surface created.
				this.postCommand(new EffectOp(OpType.eTypeEvent, SubType.eSubTypeEventSurfaceCreated));
				break;
			case 1:
				// On Surface changed.
				this.postCommand(new EffectOp(OpType.eTypeEvent, SubType.eSubTypeEventSurfaceChanged,
						0, null, x, y, 0, 0, obj));
				break;
			case 2:
				// On Surface destroyed.
				this.postCommand(new EffectOp(OpType.eTypeEvent, SubType.eSubTypeEventSurfaceDestroyed));
				break;
		}
	}
	
	/**
	 * The frame is queued before its update command, so the command finds it when it runs.
	 */
	@Override
	public void submitFrame(ConvertBuffer buffer) {
		// Push into frame buffer queue.
		this.frameQueue.offer(buffer);
		// Post a fake update command.
		this.postCommand(new EffectOp(OpType.eTypeUpdate, SubType.eSubTypeUpdateData));
	}
	
	/**
	 * Hands every queued frame back to its pool; a given buffer then becomes the next frame.
	 */
	@Override
	public void setConvertBuffer(ConvertBuffer buffer) {
		ConvertBuffer b;
		while ((b = (ConvertBuffer) frameQueue.poll()) != null) {
			b.release();
		}
		if (buffer != null) {
			submitFrame(buffer);
		}
	}
	
	/**
	 * Only recorded: each op keeps the layer its own mode names.
	 */
	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * The session is queued on the engine once per command; run() drains all pending commands.
	 */
	@Override
	public void postCommand(EffectOp op) {
		// Post it in command queue.
		this.commandQueue.offer(op);
		// Push it in core queue.
		this.engine.queue.offer(this);
	}
	
	/**
	 * Commands still queued deliver nothing through handler or callback; only the surface path
	 * remains.
	 */
	public void detach() {
		// Detach the handler and callback.
		this.handler = null;
		this.callback = null;
		// Post a release command to initiate fini.
		this.postCommand(new EffectOp(OpType.eTypeEvent, SubType.eSubTypeEventRelease));
	}

	@Override
	public void run() {
		// postCommand queues this object once per command, but one run drains everything, so later
		// runs may find the queue empty and return at once.
		while (commandQueue.size() != 0) {
			// Get the head of commandQueue.
			EffectOp op = this.takeNextCommand();
			// An op's inputs stay open while it is the active command, since processFrame
			// reapplies it on later frames; they are closed one run after another op has replaced
			// it.
			if (op != null) {
				// Clean up input data for current activeCommand.
				if (currentCommand != null && currentCommand != activeCommand) {
					// Cleanup the current command only when activeCommand has changed.
					currentCommand.closeInputs();
				}
				
				// Set currentCommand to activeCommand.
				currentCommand = activeCommand;
				
				// Dispatch the command.
				boolean result = this.dispatchEffect(op);

				// Prepare output.
				if (result) {
					result = this.prepareOutput();
				}
				
				// Render and result notification code.
				if (result) {
					// Render
					result = this.renderFrame(op);
				}
			}
		}
	}
}

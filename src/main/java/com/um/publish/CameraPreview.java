/*
 * Opens a device camera, shows its preview in a surface view added to a container, and forwards
 * preview frames to a FrameSink at a throttled rate. start adds the view and opens the camera only
 * if the surface already reported a size; otherwise surfaceChanged opens it later. openCamera sets
 * display and frame orientation, picks a preview size, sets white balance and focus, queues three
 * callback buffers and starts the preview. stop, switchCamera and surfaceDestroyed release the
 * camera, calling the sink's onStart first. All of these except start lock the instance.
 */
package com.um.publish;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.List;

public final class CameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback, FrameSource {

	private FrameSink processor = null;
	private FrameLayout container = null;
	private boolean surfaceReady = false;
	private boolean attached = false;
	private SurfaceHolder holder = null;
	Camera camera = null;
	int displayOrientation = 0;
	private int mirrored = 0;
	Activity activity = null;
	private int frameRate = 15;
	private int previewWidth = 480;
	private int previewHeight = 360;
	private long lastFrameTime = 0L;
	private long frameCount = 0L;
	private boolean useCallbackBuffer = true;
	private boolean allowFallback = true;
	private SensorManager sensorManager = null;
	private OrientationListener sensorListener = null;

	public CameraPreview(Context context, Activity activity,
			FrameLayout container, int frameRate, int previewWidth,
			int previewHeight, FrameSink processor, boolean allowFallback) {
		super(context);

		this.allowFallback = allowFallback;
		this.processor = processor;
		this.frameRate = frameRate;
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;

		this.activity = activity;
		this.container = container;
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Resets frame pacing so the first frame after opening passes at once. Returns false only when
	 * CameraHelper yields no camera; later setup errors are printed and ignored.
	 */
	private boolean openCamera(boolean allowChange) {

		lastFrameTime = 0L;
		frameCount = 0L;

		camera = CameraHelper.openCamera(allowChange, allowFallback);

		boolean result = false;

		if (camera != null) {

			result = true;

			int cameraId = CameraHelper.getCameraId();

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			int rotation = 0;

			switch (activity.getWindowManager().getDefaultDisplay()
					.getRotation()) {
			case Surface.ROTATION_90:
				rotation = 90;
				break;
			case Surface.ROTATION_180:
				rotation = 180;
				break;
			case Surface.ROTATION_270:
				rotation = 270;
				break;
			}

			// the front camera's preview is shown mirrored, the frame orientation is kept unmirrored
			int previewOrientation;

			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front example: sensor 270 with display rotation 90 gives displayOrientation 0
				// and preview 0. Sensor 270 with rotation 0 gives 270, and the preview is set to
				// 90.
				displayOrientation = (info.orientation + rotation) % 360;
				previewOrientation = (360 - displayOrientation) % 360;
			} else {

				// A back camera reporting 0 is treated as 90, so with rotation 90 both
				// orientations become 0.
				if (info.orientation == 0)
					info.orientation = 90;

				displayOrientation = (info.orientation - rotation + 360) % 360;
				previewOrientation = displayOrientation;
			}

			camera.setDisplayOrientation(previewOrientation);

			if (CameraHelper.isFrontCamera()) {
				mirrored = 1;
			} else {
				mirrored = 0;
			}

			Camera.Parameters parameters = camera.getParameters();

			// The size starts at 640x480. Only when the request is at most 320x240 pixels does it
			// switch to the smallest supported size of at least 320x240 that is below the current
			// pick. For example, supported 352x288 and 320x240 end at 320x240, in either order.
			int selectedWidth = 640;
			int selectedHeight = 480;

			try {

				List<Camera.Size> sizes = parameters
						.getSupportedPreviewSizes();

				for (Iterator<Camera.Size> ii = sizes.iterator(); ii.hasNext();) {

					Camera.Size cs = ii.next();

					if (previewWidth * previewHeight <= 320 * 240
							&& cs.width * cs.height >= 320 * 240
							&& (cs.width * cs.height < selectedWidth
									* selectedHeight)) {
						selectedWidth = cs.width;
						selectedHeight = cs.height;
					}
				}

				parameters.setPreviewSize(selectedWidth, selectedHeight);

				List<String> fm = parameters.getSupportedWhiteBalance();

				boolean foundWb = false;

				if (fm != null) {
					for (Iterator<String> ii = fm.iterator(); ii.hasNext();) {
						String wb = ii.next();
						if (wb.compareToIgnoreCase("auto") == 0) {
							foundWb = true;
							break;
						}
					}
				}

				// Auto white balance is set when it is listed, or when the camera returns no list
				// at all.
				if (fm == null || foundWb) {
					parameters.setWhiteBalance("auto");
				}

				// Focus mode is left untouched only when all three CameraHelper checks hold;
				// otherwise auto focus is set when listed or when no list is returned.
				if (!CameraHelper.isHuaweiU9510E()
						|| !CameraHelper.hasFrontCamera()
						|| !CameraHelper.isFrontCamera()) {

					fm = parameters.getSupportedFocusModes();

					boolean foundAf = false;

					if (fm != null) {
						for (Iterator<String> ii = fm.iterator(); ii.hasNext();) {
							String af = ii.next();

							if (af.compareToIgnoreCase("auto") == 0) {
								foundAf = true;
								break;
							}
						}
					}

					if (fm == null || foundAf) {
						parameters.setFocusMode("auto");
					}
				}

				camera.setParameters(parameters);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// This fallback assumes 4 bytes per pixel. It is replaced by the actual preview size
			// times whole bytes per pixel, rounded up; for example, 640x480 at 12 bits gives 2
			// bytes, which is 614400.
			int bufferSize = selectedHeight * selectedWidth << 2;

			try {

				parameters = camera.getParameters();

				int w = parameters.getPreviewSize().width;
				int h = parameters.getPreviewSize().height;
				int bitsPixel = ImageFormat.getBitsPerPixel(parameters
						.getPreviewFormat());

				if (bitsPixel % 8 != 0)
					bufferSize = w * h * (bitsPixel / 8 + 1);
				else
					bufferSize = w * h * (bitsPixel / 8);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (useCallbackBuffer) {

				// Each of the three buffers must be handed back in onPreviewFrame, or the camera
				// runs out and stops delivering frames.
				for (int i = 0; i < 3; ++i) {
					byte[] buffer = new byte[bufferSize];
					camera.addCallbackBuffer(buffer);
				}

				camera.setPreviewCallbackWithBuffer(this);

			} else {
				camera.setPreviewCallback(this);
			}

			try {
				camera.setPreviewDisplay(this.holder);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			camera.startPreview();

			processor.onStop();
		}

		return result;
	}

	@Override
	public final void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
		lastFrameTime = 0L;
		frameCount = 0L;
	}

	@Override
	public final boolean start() {

		boolean result = true;

		// Returns false only without a camera feature. If the surface is not ready yet it returns
		// true, and the camera opens later in surfaceChanged.
		boolean hasCamera = getContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);

		if (!hasCamera) {
			result = false;
		} else {

			attached = true;

			container.addView(this);

			sensorManager = null;
			sensorListener = null;

			if (surfaceReady) {
				result = openCamera(false);
			}
		}

		return result;
	}

	@Override
	public final void stop() {

		synchronized (this) {

			// Keeps the old flag so the view is removed only when start had added it.
			boolean wasAttached = attached;
			attached = false;

			if (camera != null) {

				processor.onStart();

				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}

			if (wasAttached) {
				container.removeView(this);
			}
		}
	}

	@Override
	public final boolean switchCamera() {

		synchronized (this) {

			boolean result = true;

			// Needs at least two cameras and one already open. The current camera is released
			// before openCamera(true) opens another.
			if (CameraHelper.getCameraCount() < 2) {
				result = false;
			}

			if (result) {
				if (camera != null) {

					camera.setPreviewCallback(null);
					camera.stopPreview();
					camera.release();
					camera = null;

					result = openCamera(true);

				} else {
					result = false;
				}
			}

			return result;
		}
	}

	@Override
	public final boolean isPreviewing() {
		// True only while a camera is open and CameraHelper reports the front camera in use.
		boolean result = false;
		if (camera != null) {
			if (CameraHelper.hasFrontCamera() && CameraHelper.isFrontCamera()) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {

		Camera.Parameters parameters = camera.getParameters();
		Camera.Size previewSize = parameters.getPreviewSize();

		// The first frame after opening or after setFrameRate is passed immediately and sets the
		// time base.
		if (0L == lastFrameTime) {

			processor.onFrame(data, previewSize.width, previewSize.width,
					previewSize.height, displayOrientation, mirrored,
					parameters.getPreviewFormat());

			lastFrameTime = System.currentTimeMillis();

			++frameCount;

		} else {

			long curTime = System.currentTimeMillis();
			// Due time in ms since the first frame for frame number frameCount. For example, at 15
			// fps frame 16 is due at 1000 + 1*66 = 1066, and frames arriving earlier are dropped.
			long nextFrameTime = frameCount / frameRate * 1000
					+ frameCount % frameRate * (1000 / frameRate);

			if (curTime - lastFrameTime >= nextFrameTime) {
				processor.onFrame(data, previewSize.width, previewSize.width,
						previewSize.height, displayOrientation, mirrored,
						parameters.getPreviewFormat());

				++frameCount;
			}
		}

		// Hands the buffer back to the camera's queue so it can be filled again.
		if (useCallbackBuffer)
			this.camera.addCallbackBuffer(data);
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		synchronized (this) {
			// Surface changes count only while attached, and the camera opens on the first one
			// after start.
			if (this.holder.getSurface() != null && attached) {
				surfaceReady = true;
				if (attached && camera == null) {
					openCamera(false);
				}
			}
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			// After release, a later surfaceChanged reopens the camera if the view is still
			// attached.
			surfaceReady = false;
			if (camera != null) {

				processor.onStart();

				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	}
}

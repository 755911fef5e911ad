/*
 * Picks and opens the front or back camera, keeping the choice in static fields until resetCamera.
 * The first openCamera call follows preferFrontCamera; later calls keep that choice unless
 * switchCamera toggles it.
 */
package com.um.publish;

import android.hardware.Camera;
import android.os.Build;

public final class CameraHelper {
	private static int preferredCamera = -1;
	private static int currentCamera = -1;

	/**
	 * Before Gingerbread the count cannot be queried, so one camera is assumed.
	 */
	public static int getCameraCount() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			return Camera.getNumberOfCameras();
		return 1;
	}

	public static Camera openCamera(boolean switchCamera, boolean preferFrontCamera) {
		if (-1 == preferredCamera) {
			if (preferFrontCamera && hasFrontCamera())
				preferredCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
			else
				preferredCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
		} else {
			if (switchCamera) {
				if (Camera.CameraInfo.CAMERA_FACING_FRONT == preferredCamera) {
					preferredCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
				} else {
					if (hasFrontCamera())
						preferredCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
				}
			}
		}
		// The facing constant doubles as the camera index, so back opens camera 0 and front opens
		// camera 1. Switching to front is skipped when there is no front camera.
		int cameraIndex = 0;
		Camera camera = null;
		if (hasFrontCamera() && Camera.CameraInfo.CAMERA_FACING_FRONT == preferredCamera) {
			currentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
			cameraIndex = currentCamera;
			camera = Camera.open(cameraIndex);
		} else {
			currentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
			cameraIndex = currentCamera;
			camera = Camera.open(cameraIndex);
		}
		return camera;
	}

	/**
	 * Any device with two or more cameras is treated as having a front one.
	 */
	public static boolean hasFrontCamera() {
		return getCameraCount() >= 2;
	}

	public static boolean isHuaweiU9510E() {
		return android.os.Build.MODEL.contains("HUAWEI U9510E");
	}

	public static int getCameraId() {
		return currentCamera;
	}

	public static boolean isFrontCamera() {
		return Camera.CameraInfo.CAMERA_FACING_FRONT == currentCamera;
	}

	public static void resetCamera() {
		preferredCamera = -1;
		currentCamera = -1;
	}
}

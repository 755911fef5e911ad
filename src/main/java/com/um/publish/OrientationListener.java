/*
 * Turns accelerometer readings into a display orientation snapped to 0, 90, 180 or 270 degrees and
 * stores it on the CameraPreview host. It measures the gravity direction in the x-y plane and
 * subtracts the screen rotation. It then adjusts by the camera's mounting orientation and facing,
 * snaps the result, and adds a rotation-dependent offset.
 */
package com.um.publish;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;

final class OrientationListener implements SensorEventListener {

	private CameraPreview host;
	
	OrientationListener(CameraPreview host) {
		this.host = host;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
	    if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
	    	
	    	/* 还没有启动预览时直接返回 */
	    	if (null == host.camera) {
	    		return;
	    	}
	    	
	    	/* 获取当前摄像头的朝向 */
	    	Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(CameraHelper.getCameraId(), info);
	        int cameraOrientation	= 0;
	    	float x = event.values[0];
	    	float y = event.values[1];
	    	/* 利用反余弦函数取得夹角，0 ~ 360度 */
	        double ratio = y / Math.sqrt(x * x + y * y); 
	        if (ratio > 1) ratio = 1; 
	        if (ratio < -1) ratio = -1;
	        double angle = Math.acos(ratio);
	        if (x < 0) {
	        	angle = 2 * Math.PI - angle;
	        }
			
	        /* 由夹角得到转向角度值 */
			Display display	= host.activity.getWindowManager().getDefaultDisplay();
			int rotation = display.getRotation();
			// Each rotation step removes a quarter turn, and the int cast truncates. Example: back
			// camera mounted at 90, phone upright (x 0, y 9.8) gives angle 0 and rotation 0, so
			// (90 - 0 + 360) % 360 = 90, which snaps to 90.
			cameraOrientation = (int)((angle - Math.PI / 2 * rotation) * 180 / Math.PI);
			
			/* 计算出UI上相对于手机原始朝向约束的角度 */
			if (info.facing == 1) {
				host.displayOrientation = (cameraOrientation + info.orientation) % 360;
			} else {
		        if (0 == info.orientation) {
		        	info.orientation = 90;
		        }
				host.displayOrientation = (info.orientation - cameraOrientation + 360) % 360;
			}
			// Java's % keeps the sign, so a negative front-camera sum matches no range and ends in
			// the final else as 0.
			if (host.displayOrientation >= 0 && host.displayOrientation <= 45 
			 || host.displayOrientation >= 315	&& host.displayOrientation <= 360) {
				host.displayOrientation = 0;
			} 
			else if (host.displayOrientation > 45 && host.displayOrientation <= 135) {
				host.displayOrientation = 90;
			} 
			else if (host.displayOrientation > 135 && host.displayOrientation <= 225) {
				host.displayOrientation = 180;
			} 
			else if (host.displayOrientation > 225 && host.displayOrientation <= 315) {
				host.displayOrientation = 270;
			}
	        else
	        {
				host.displayOrientation = 0;
	        }
			// The offset for 90 and 270 swaps between front and back cameras, 180 is the same for
			// both, and ROTATION_0 adds nothing.
			switch (rotation) {
			case Surface.ROTATION_90:
				if (info.facing == 1) {
					host.displayOrientation = (host.displayOrientation + 90) % 360;
				} else {
					host.displayOrientation = (host.displayOrientation + 270) % 360;
				}
				break;
			case Surface.ROTATION_180:
				if (info.facing == 1) {
					host.displayOrientation = (host.displayOrientation + 180) % 360;
				} else {
					host.displayOrientation = (host.displayOrientation + 180) % 360;
				}
				break;
			case Surface.ROTATION_270:
				if (info.facing == 1) {
					host.displayOrientation = (host.displayOrientation + 270) % 360;
				} else {
					host.displayOrientation = (host.displayOrientation + 90) % 360;
				}
				break;
			}
	    }
	}

}

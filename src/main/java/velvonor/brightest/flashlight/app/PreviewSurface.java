package velvonor.brightest.flashlight.app;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Drives the camera light through android.hardware.Camera, with the camera preview on the given
 * SurfaceView. The camera is opened by lightOn and released when the surface is destroyed.
 */
@SuppressWarnings("deprecation")
public class PreviewSurface implements SurfaceHolder.Callback {
	
	private String TAG = this.getClass().getName();
	
	private Camera camera;
	private SurfaceHolder holder;
	
	public PreviewSurface(Context context, SurfaceView surfaceView) {
		surfaceView.getHolder().addCallback(this);
	}
	
	/** Returns true when the camera light came on. */
	public boolean lightOn() {
		try {
			if (camera == null) {
				camera = Camera.open();
				if (holder != null) {
					camera.setPreviewDisplay(holder);
				}
				camera.startPreview();
			}
			setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "lightOn", e);
			return false;
		}
	}
	
	public void lightOff() {
		if (camera != null) {
			setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
	}
	
	private void setFlashMode(String flashMode) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(flashMode);
		camera.setParameters(parameters);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			Log.e(TAG, "surfaceCreated", e);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}

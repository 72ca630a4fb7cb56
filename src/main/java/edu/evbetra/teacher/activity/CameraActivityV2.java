/*
 * Extends the library camera screen so that a captured photo and a picked image both open
 * PreviewActivity with the file path in the "filePath" extra.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import edu.evbetra.library.camera.CameraActivity;

public class CameraActivityV2 extends CameraActivity {
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Enables the shutter again once a capture has arrived.
		shutterEnabled = true;
		// The captured bytes are decoded to a bitmap and saved; the returned path is what
		// PreviewActivity receives.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		String filePath = saveBitmap(bitmap);
    	Intent intent = new Intent(CameraActivityV2.this, PreviewActivity.class);
		intent.putExtra("filePath", filePath);
		startActivity(intent);
	}
	@Override
	public void onImagePicked(String filepath) {
    	Intent intent = new Intent(CameraActivityV2.this, PreviewActivity.class);
		intent.putExtra("filePath", filepath);
		startActivity(intent);	
	}

}

/*
 * Bill capture screen. The camera is opened in onResume and released in onPause. The shutter
 * button starts autofocus, and the handler takes the picture on an AUTOFOCUS_SUCCESS or
 * AUTOFOCUS_FAILED message. takePicture saves the JPEG and switches to review mode, where the user
 * retakes or confirms; confirming returns the path in add mode and opens FillInfoAct otherwise. A
 * local "Finish" broadcast closes the screen.
 */
package com.obdera.chinaacc.acconline.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Constants.CameraConstants;
import com.obdera.chinaacc.acconline.ui.FillInfoAct;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 拍摄票据：对焦后拍照，确认后添加模式（addPhoto）返回picturePath，否则带paths打开FillInfoAct
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private Camera camera;
	private ImageView iv_pic;
	private View rl_takephoto;
	private View rl_overpicture;
	private String picturePath;
	private boolean addPhoto;
	/**
	 * Wired to the handler in onCreate and passed to camera.autoFocus on each shutter tap.
	 */
	private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 对焦完成（成功或失败）后拍照
			if (msg.what == CameraConstants.AUTOFOCUS_SUCCESS
					|| msg.what == CameraConstants.AUTOFOCUS_FAILED) {
				takePicture();
			}
		}
	};

	/**
	 * Closes this screen when any component sends a local broadcast with action "Finish"; it is
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		addPhoto = getIntent().getBooleanExtra("addPhoto", false);
		((SurfaceView) findViewById(R.id.sfv_pic)).getHolder().addCallback(this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		rl_takephoto = findViewById(R.id.rl_takephoto);
		rl_overpicture = findViewById(R.id.rl_overpicture);
		findViewById(R.id.btn_takephotos).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_cancel).setOnClickListener(this);
		findViewById(R.id.iv_over).setOnClickListener(this);
		autoFocusCallback.setHandler(handler, CameraConstants.REQUEST_AUTOFOCUS, this);
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
				new IntentFilter("Finish"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera cannot be opened; that case
			// shows a toast and closes the screen.
			camera = Camera.open();
			SurfaceHolder holder = ((SurfaceView) findViewById(R.id.sfv_pic)).getHolder();
			// On resume the surface may already exist, and then surfaceCreated is not called
			// again, so the preview is started by hand here.
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				surfaceCreated(holder);
			}
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Releasing and nulling the camera makes the surfaceCreated and shutter checks skip it
		// until onResume reopens it.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Skipped when no camera is open; onResume starts the preview itself once the camera
			// is open and the surface is valid.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_takephotos:
			if (camera != null) {
				camera.autoFocus(autoFocusCallback);
			}
			break;
		case R.id.iv_cancel:
			// 重拍
			new File(picturePath).delete();
			showTaking(true);
			// Camera.takePicture stops the preview, so it must be restarted before retaking.
			camera.startPreview();
			break;
		case R.id.iv_over:
			done();
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void takePicture() {
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				try {
					// Uses the app's external "bills" directory, or the internal files directory
					// when external storage is unavailable; the file is named by the current time
					// in milliseconds.
					File dir = getExternalFilesDir("bills");
					if (dir == null) {
						dir = getFilesDir();
					}
					dir.mkdirs();
					File file = new File(dir, System.currentTimeMillis() + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					picturePath = file.getAbsolutePath();
					iv_pic.setImageBitmap(BitmapFactory.decodeFile(picturePath));
					showTaking(false);
				} catch (Exception e) {
					Toast.makeText(CameraActivity.this, "保存照片失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * true shows the live capture controls; false hides them and shows the review controls and the
	 * captured image.
	 */
	private void showTaking(boolean taking) {
		rl_takephoto.setVisibility(taking ? View.VISIBLE : View.GONE);
		rl_overpicture.setVisibility(taking ? View.GONE : View.VISIBLE);
		iv_pic.setVisibility(taking ? View.GONE : View.VISIBLE);
	}

	private void done() {
		// Add mode returns the single path under "picturePath" with RESULT_OK. Otherwise a new
		// FillInfoAct receives it as a one-element "paths" list.
		if (addPhoto) {
			Intent data = new Intent();
			data.putExtra("picturePath", picturePath);
			setResult(RESULT_OK, data);
		} else {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(picturePath);
			Intent intent = new Intent(this, FillInfoAct.class);
			intent.putExtra("paths", paths);
			startActivity(intent);
		}
		// Finishes in both cases, so going back from FillInfoAct does not return to the camera.
		finish();
	}
}

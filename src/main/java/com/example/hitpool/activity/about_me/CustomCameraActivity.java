package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.ShowToast;

import java.io.File;

/**
 * Takes a head picture with the device camera into Mapplication.SDPATH + "land/head_portrait/",
 * then hands its path to ChooseHeadImgActivity by the "camera" broadcast and closes.
 */
public class CustomCameraActivity extends Activity {
	private static final int TAKE_PICTURE = 0;
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
			return;
		}
		File dir = new File(Mapplication.SDPATH + "land/head_portrait/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File picture = new File(dir, System.currentTimeMillis() + ".jpg");
		path = picture.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		try {
			startActivityForResult(intent, TAKE_PICTURE);
		} catch (Exception e) {
			ShowToast.showToast("调用摄像头权限被禁止，请开启对应权限.", this);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			Intent broadcast = new Intent(resultCode == RESULT_OK ? "com.example.myxingmeng.camera"
					: "com.example.myxingmeng.closecamera");
			broadcast.putExtra("path", path);
			sendBroadcast(broadcast);
		}
		finish();
	}
}

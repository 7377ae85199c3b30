/*
 * Lets the user pick a new head image and hands the chosen picture on to CropHeadImgActivity. It
 * shows the current image from the "headimg" extra. The album button opens the system content
 * picker, and the returned URI is forwarded with openType 0. The camera button starts
 * CustomCameraActivity. A later broadcast on the camera action carries a file path, and that path
 * is forwarded with openType 1. Three receivers are registered in onCreate and unregistered in
 * onDestroy, which also empties the photo directory.
 */
package com.example.hitpool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.CropHeadImgActivity;
import com.example.hitpool.activity.about_me.CustomCameraActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.weight.CircleImageView;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChooseHeadImgActivity extends Activity {
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final String IMAGE_FILE_NAME = "header.jpg";
    private WeakReference<Context> mContext;
    /**
     * Every file directly inside this directory is deleted in onDestroy, and getImageUri builds
     * its paths in the same place.
     */
    private static final String photoDir = Mapplication.SDPATH + "land/head_portrait/";
    private RelativeLayout rela_top_left;
    private RelativeLayout choose_from_album, choose_from_camera;
    private BitmapUtils bitmapUtils;
    private Uri photoUri;
    private CircleImageView am_head_img;
    private String sHeadImg;
    private ChangeHeadImgBroad changeImgBroad;
    private CloseCamearBroad closeCamera;
    private CamearBroad camera;
    /**
     * Empty until getImageUri runs; it then holds the full path of the file behind the returned
     * URI.
     */
    private String sCameraPic = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, otherwise Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chooseheadimg);
        mContext = new WeakReference<Context>(this);
        // member1 is shown both while the current image loads and when the load fails, for example
        // when the extra is missing or unreadable.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.get());
        bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
        initUI();
        initData();
        setListener();
        // The receivers must be in place before the camera screen is opened, because the captured
        // path only comes back through CamearBroad.
        setBroad();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChooseHeadImgActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChooseHeadImgActivity");
        MobclickAgent.onPause(this);
    }



    private void setBroad() {
        changeImgBroad = new ChangeHeadImgBroad();
        // Each action string must match the sender's action exactly, or the receiver never fires.
        IntentFilter changeImgFilter = new IntentFilter("com.example.myxingmeng.changeheadimg");
        registerAppReceiver(changeImgBroad, changeImgFilter);
        closeCamera = new CloseCamearBroad();
        IntentFilter closeCameraFilter = new IntentFilter(
                "com.example.myxingmeng.closecamera");
        registerAppReceiver(closeCamera, closeCameraFilter);
        camera = new CamearBroad();
        IntentFilter cameraFilter = new IntentFilter("com.example.myxingmeng.camera");
        registerAppReceiver(camera, cameraFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33, so only there is the receiver kept from
        // broadcasts sent by other apps; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.get().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.get().registerReceiver(receiver, filter);
        }
    }

    private void setListener() {
        ClickClass click = new ClickClass();
        choose_from_album.setOnClickListener(click);
        choose_from_camera.setOnClickListener(click);
        rela_top_left.setOnClickListener(click);
    }

    private boolean isSdcardExisting() {
        final String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as present, so read-only, removed or shared storage all return
        // false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick skips everything, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera shots arrive through CamearBroad instead, so no other request code is
                // acted on.
                case IMAGE_REQUEST_CODE:
                    Uri sUri = data.getData();
                    if (sUri != null) {
                        String uriString = sUri.toString();
                        Intent callGalleryIntent = new Intent(
                                mContext.get(), CropHeadImgActivity.class);
                        // Only the URI string is passed; openType 0 marks the album source,
                        // against 1 set in CamearBroad for camera shots.
                        callGalleryIntent.putExtra("imgpath", uriString);
                        callGalleryIntent.putExtra("openType", 0);
                        mContext.get().startActivity(callGalleryIntent);
                    }

                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Uri getImageUri() {
        // The millisecond timestamp keeps each name unique; a time of 12345 gives SDPATH +
        // "land/head_portrait/12345header.jpg".
        sCameraPic = Mapplication.SDPATH + "land/head_portrait/" + System.currentTimeMillis() + IMAGE_FILE_NAME;
        return Uri.fromFile(new File(sCameraPic));
    }

    private void initData() {
        sHeadImg = getIntent().getStringExtra("headimg");
        bitmapUtils.display(am_head_img, sHeadImg);
    }

    private void initUI() {
        rela_top_left = (RelativeLayout) findViewById(R.id.rela_top_left);
        choose_from_album = (RelativeLayout) findViewById(R.id.choose_from_album);
        choose_from_camera = (RelativeLayout) findViewById(R.id.choose_from_camera);
        am_head_img = (CircleImageView) findViewById(R.id.am_head_img);
    }


    /**
     * Removes only the directory's direct children; a non-empty subdirectory survives because
     * File.delete fails on it.
     */
    private void deleteFile() {
        File file = new File(photoDir);
        if (file == null)
            return;
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so a missing
        // folder is simply skipped.
        if (files == null)
            return;
        for (File f : files) {
            if (f.exists())
                f.delete();
        }
    }

    @Override
    public void onDestroy() {
        // Each receiver is nulled after unregistering, so a second teardown pass such as clear()
        // skips it instead of getting an IllegalArgumentException.
        if (changeImgBroad != null) {
            mContext.get().unregisterReceiver(changeImgBroad);
            changeImgBroad = null;
        }

        if (closeCamera != null) {
            mContext.get().unregisterReceiver(closeCamera);
            closeCamera = null;
        }
        if (camera != null) {
            mContext.get().unregisterReceiver(camera);
            camera = null;
        }
        // Runs on every destroy, so pictures left in photoDir last no longer than this screen.
        deleteFile();
        super.onDestroy();

    }

    @SuppressWarnings("unused")
    private void clear() {
        if (changeImgBroad != null) {
            mContext.get().unregisterReceiver(changeImgBroad);
            changeImgBroad = null;
        }

        if (closeCamera != null) {
            mContext.get().unregisterReceiver(closeCamera);
            closeCamera = null;
        }
        if (camera != null) {
            mContext.get().unregisterReceiver(camera);
            camera = null;
        }
    }

    /**
     * Shows the image named by the "img" extra, so a sender of the changeheadimg action can update
     * the preview while this screen is open.
     */
    class ChangeHeadImgBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent broadcast) {
            String sImg = broadcast.getStringExtra("img");
            bitmapUtils.display(am_head_img, sImg);
        }
    }

    class CloseCamearBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent broadcast) {
        }
    }

    class CamearBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent broadcast) {
            String sPicPath = broadcast.getStringExtra("path");
            // A broadcast without a "path" extra is ignored.
            if (sPicPath == null)
                return;
            File file = new File(sPicPath);
            Intent intent = null;
            // File.length() is 0 for a missing file, so both absent and empty files are ignored.
            if (file != null && file.length() > 0) {
                intent = new Intent(mContext.get(),
                        CropHeadImgActivity.class);
                intent.putExtra("imgpath", sPicPath);
                intent.putExtra("openType", 1);
                mContext.get().startActivity(intent);
            }
        }
    }

    class ClickClass implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.choose_from_album) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // CATEGORY_OPENABLE asks for URIs that can be opened as streams, and the MIME type
                // limits the picker to JPEG images.
                intent.setType("image/jpeg");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);

            } else if (id == R.id.choose_from_camera) {
                Intent intent = null;
                try {
                    // The camera screen starts only when external storage is mounted. Otherwise
                    // message 10 goes to the application handler with a text asking for an SD
                    // card.
                    if (isSdcardExisting()) {
                        intent = new Intent(mContext.get(), CustomCameraActivity.class);
                        startActivity(intent);
                    } else {
                        Mapplication.mHandler.obtainMessage(10, "请插入sd卡").sendToTarget();

                    }
                } catch (Exception e) {
                    // Any exception while starting the camera screen is reported through the same
                    // handler, with a text saying the camera feature is not enabled.
                    Mapplication.mHandler.obtainMessage(10, "拍照功能没启用!").sendToTarget();
                }

            } else if (id == R.id.rela_top_left) {
                // Finishing leads to onDestroy, which unregisters the receivers and clears
                // photoDir.
                finish();

            }
        }

    }
}

/*
 * Plays a downloaded set from local storage in full screen. onCreate reads the OffLineSetBean
 * "item" extra and rebuilds the .ts file name under Mapplication.SDPATH from the bean's room,
 * game, time, table and set fields. It then hands that file to an IjkVideoView driven by a
 * MediaController and forces landscape. The fields and separators joined here decide which file is
 * opened.
 */
package com.example.hitpool.activity.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.example.hitpool.R;
import com.example.hitpool.activity.playball.MediaController;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.OffLineSetBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LocalVideoPlayActivity extends Activity {
	int w,h,adjusted_h;
	float ratio;
	private WindowManager wm;
	RelativeLayout rl;
	private ProgressBar progressBar;
	private IjkVideoView videoview;
	private String path;
	private SimpleDateFormat sdf;
	private String time;
	private MediaController mediaController;
	
	private boolean isLandscape = false;
	private int stopPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.localvideoplay);
		OffLineSetBean item=(OffLineSetBean)getIntent().getSerializableExtra("item");
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(item!=null){
			try {
				// Formats the time to minute precision and then swaps the colon for a space,
				// giving "yyyy-MM-dd HH mm"; a stored time of hour 14, minute 20, second 05 ends
				// as "... 14 20", with the seconds dropped.
				time=sdf.format(sdf.parse(item.getTime().replace("/", "-")));
				time=time.replace(":", " ");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(item!=null){
			// Parts are joined with "_" in the order room id, game number, room name, time, table
			// label and set label, and the name ends in ".ts".
			path=Mapplication.SDPATH+"land/fullvideo/"
					+item.getRoomId()+"_"+item.getGameNo()+"_"+item.getRoomName()+"_"
					+time+"_"+item.getTableNo()+"号桌"+"_"
					+"第"+item.getSetNo()+"盘"+".ts";
		}
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
	    videoview=(IjkVideoView) findViewById(R.id.full_videoview);	
	    mediaController = new MediaController(LocalVideoPlayActivity.this, false);
	    mediaController.setView(R.layout.playvideo_controller);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.setMediaBufferingIndicator(progressBar);
		if(item!=null){
			progressBar.setVisibility(View.GONE);
			videoview.setVideoURI(Uri.parse(path));
		}
		videoview.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
				mediaController.updatePausePlay();
				mediaController.DisplayFullVideo();
				// rl, the video container, is made visible only once the player reports the stream
				// is prepared.
				rl.setVisibility(View.VISIBLE);
			}
		});
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
			
			@Override
			public void onVideoChange(int videoLayout) {
				videoview.setVideoLayout(videoLayout);
			}
		});
		videoview.start();
		wm = getWindowManager();
        w = wm.getDefaultDisplay().getWidth();
        h = wm.getDefaultDisplay().getHeight();
        
        // The container first gets a square, the screen width on both sides; changeToLandscape
        // then replaces these parameters.
        adjusted_h =w;
        rl = (RelativeLayout) findViewById(R.id.rl);
        
        rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		changeToLandscape();
	}
	
	public void changeToLandscape(){
		 // Width h and height w are the portrait measurements swapped, matching the screen after
		 // the rotation requested below; rl must already be assigned, which is why this runs at
		 // the end of onCreate.
		 RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, w);   
		 rl.setLayoutParams(p);
		 stopPosition = videoview.getCurrentPosition();
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 isLandscape = !isLandscape;
		 mediaController.setVideoSize(2);
    }
	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
		mediaController.hide();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The player is released only when getMediaPlayer returns one, after super.onBackPressed
		// has started finishing the activity.
		if(videoview.getMediaPlayer()!=null){
			videoview.getMediaPlayer().release();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
}

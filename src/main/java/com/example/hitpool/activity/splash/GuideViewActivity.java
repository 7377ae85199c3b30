package com.example.hitpool.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.Mapplication;

/**
 * 首次启动的引导页：点击进入后打开MainActivity（fromtype 1，连接服务器），
 * MainActivity 通过 Mapplication.exit(1) 关闭本页。
 */
public class GuideViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		Mapplication.getInstance().addActivity(this);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideViewActivity.this, MainActivity.class);
				intent.putExtra("fromtype", 1);
				intent.putExtra("useAble", getIntent().getIntExtra("useAble", 1));
				startActivity(intent);
			}
		});
	}
}

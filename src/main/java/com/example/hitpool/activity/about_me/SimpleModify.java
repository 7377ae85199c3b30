/*
 * Lets the user edit one text field of their profile and save it. The caller picks the field: the
 * "item" extra is both the label shown and the key that chooses which BaseDataBean getter fills
 * the EditText and which setter takes the edited text. Confirm checks the input, writes it into
 * the bean passed in, and hands that bean plus a freshly loaded stored record to
 * PersonerSaveThread. The save result comes back on mHandler. On success the reloaded bean is
 * returned to the caller, and on failure the local edits are thrown away.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 个人信息 --- easy------------ 包括 name / nickname
 * */
public class SimpleModify extends Activity {

	private Button login_back;
	private TextView login_new_changetext;
	private TextView register_nick_name;
	private EditText register_nickname;
	private Button register_confirm;

	/**
	 * Edited in place when Confirm is pressed, so it holds unsaved changes until mHandler reloads
	 * it.
	 */
	private BaseDataBean dataBean1;// 由个人信息传递过来的
	/**
	 * Reloaded from PersonerUtil right before each save, so the save thread gets the stored record
	 * before this edit is applied.
	 */
	private BaseDataBean tempInfo;// 最新的 个人资料表

	private WeakReference<Context> mContext;
	/**
	 * Label from the "item" extra; both initData and onClick compare against it, so the extra must
	 * be present or equals() throws.
	 */
	private String item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.simple_modify);

		mContext = new WeakReference<Context>(SimpleModify.this);

		initUI();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("SimpleModifyActivity");
		MobclickAgent.onResume(this);          //统计时长
		super.onResume();
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("SimpleModifyActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	private void setListener() {
		Click click = new Click();
		login_back.setOnClickListener(click);
		register_confirm.setOnClickListener(click);
	}

	private void initData() {

		String title = getIntent().getStringExtra("title");
		login_new_changetext.setText(title);

		item = getIntent().getStringExtra("item");
		register_nick_name.setText(item);

		dataBean1 = (BaseDataBean) getIntent().getSerializableExtra("databean");


		// A label that matches no branch leaves the field empty; only the "昵称" branch sets a hint.
		if (item.equals("昵称")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getNickName()));
			register_nickname.setHint("不能为空");
		} else if (item.equals("签名")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getIndividuality()));

		} else if (item.equals("球杆")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getsStick()));
		} else if (item.equals("皮头")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getsStickHead()));
		} else if (item.equals("巧克")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getsChock()));
		} else if (item.equals("姓名")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getName()));
		} else if (item.equals("身份证")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getId_card()));
		} else if (item.equals("车牌")) {
			register_nickname.setText(CommonFun.getString(dataBean1.getAutoCard()));
		}

	}

	private void initUI() {
		login_new_changetext = (TextView) findViewById(R.id.login_new_changetext);
		login_back = (Button) findViewById(R.id.login_back);
		register_nick_name = (TextView) findViewById(R.id.register_nick_name);
		register_nickname = (EditText) findViewById(R.id.register_nickname);
		register_confirm = (Button) findViewById(R.id.register_confirm);
	}

	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.login_back:
					SimpleModify.this.finish();
					break;

				// Each branch changes only the field named by item. A label that matches no branch
				// changes nothing, but the save still starts.
				case R.id.register_confirm:
					tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(),
							Mapplication.username);

					String sContent = register_nickname.getText().toString().trim();
					if (item.equals("昵称")) {
						// Uses break rather than return to leave the switch, which also skips
						// starting the save thread.
						if (TextUtils.isEmpty(sContent)) {
							ShowToast.showToast("昵称不能为空", mContext.get());
							break;
						} else {
							dataBean1.setNickName(sContent);
						}
					} else if (item.equals("签名")) {
						dataBean1.setIndividuality(sContent);
					} else if (item.equals("球杆")) {
						dataBean1.setsStick(sContent);

					} else if (item.equals("皮头")) {
						dataBean1.setsStickHead(sContent);

					} else if (item.equals("巧克")) {
						dataBean1.setsChock(sContent);
					} else if (item.equals("姓名")) {
						dataBean1.setName(sContent);
					} else if (item.equals("身份证")) {
						// An empty value is allowed and clears the field; otherwise the length
						// must be exactly 18. For example, 17 characters shows a toast and returns
						// without saving.
						if (sContent.length() != 0 && sContent.length() != 18) {
							ShowToast.showToast("身份证长度为18位", mContext.get());
							return;
						}
						dataBean1.setId_card(sContent);
					} else if (item.equals("车牌")) {
						dataBean1.setAutoCard(sContent);
					}

					new PersonerSaveThread(tempInfo, dataBean1, mContext.get(),
							mHandler).start();
					break;
			}
		}
	}

	/**
	 * 保存个人资料后的结果处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Both beans are reloaded from storage, so the caller gets what was saved. The
				// global nickName is refreshed too, because a nickname edit may have changed it.
				case 0:// 成功

					ShowToast.showToast("修改用户资料成功", mContext.get());

					tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(),
							Mapplication.username);

					dataBean1 = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(),
							Mapplication.username);
					Mapplication.nickName = dataBean1.getNickName();

					Intent intent = new Intent(mContext.get(), MyInfoSettingActivity.class);
					intent.putExtra("databean", dataBean1);
					// Result code 0 with the reloaded bean under "databean" is how the caller gets
					// the new data.
					SimpleModify.this.setResult(0, intent);
					SimpleModify.this.finish();
					break;
				case 1:// 失败

					ShowToast.showToast("修改用户资料失败", mContext.get());

					// Reloading drops the edits made to dataBean1 in onClick, so the next attempt
					// starts from the stored values.
					dataBean1 = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(),
							Mapplication.username);
					break;
				case 2:

					ShowToast.showToast(Constants.BADNETWORK, mContext.get());

					dataBean1 = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(),
							Mapplication.username);
					break;
				case 3:
					// Closes without calling setResult, so the caller receives no updated bean.
					SimpleModify.this.finish();
					break;

			}
		}
	};

}

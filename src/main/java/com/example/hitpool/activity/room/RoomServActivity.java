/*
 * Shows a grid of service icons with labels for a room, built from a list of integer codes passed
 * in the launching intent under the key "servlist". onCreate sets the layout, lets ViewUtils fill
 * the annotated view fields, reads the list, makes the top-left area close the screen, and hands
 * the list to PicAdapter. PicAdapter maps each code to a drawable and a label in getView, reusing
 * recycled cells through a Holder kept in the view tag. onResume and onPause report page start and
 * end to MobclickAgent.
 */
package com.example.hitpool.activity.room;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RoomServActivity extends Activity {

	/**
	 * Filled by ViewUtils.inject from the annotation, so it stays null until onCreate has run the
	 * injection.
	 */
	@ViewInject(R.id.grid)
	GridView grid;

	@ViewInject(R.id.rela_top_left)
	RelativeLayout rela_top_left;

	// service type codes shown in the grid
	private List<Integer> servList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.servlist);
		// Must come after setContentView, since injection looks up the annotated ids in the layout
		// just set; the click listener below needs rela_top_left filled here.
		ViewUtils.inject(this);
		// The adapter keeps this same list and reads its size and elements directly, so the intent
		// is expected to carry a list of Integer under this key.
		servList = (List<Integer>) getIntent().getSerializableExtra("servlist");

		rela_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initData();
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		PicAdapter adapter = new PicAdapter(servList, this);
		grid.setAdapter(adapter);
	}

	/**
	 * Item ids are simply positions, while getItem returns the code itself; for the list [0, 5,
	 * 18], position 2 gives id 2 and item 18.
	 */
	public class PicAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Integer> list;
		private Context context;

		class Holder {
			ImageView img;
			TextView text;
		}

		public PicAdapter(List<Integer> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// With no recycled cell, a new one is inflated and its child views cached in a Holder
			// set as its tag; a recycled cell reads that Holder back instead of searching its
			// children again.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.servitem, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.text = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Unboxes the code at this position; for example, code 13 picks the waterbar drawable
			// and its label below.
			int type = list.get(position);
			// Codes with no case, such as 7 to 10, clear the icon and label, so a recycled cell
			// does not keep those of the item it last showed.
			switch (type) {
			case 0:
				holder.img.setImageResource(R.drawable.arrowgame);
				holder.text.setText("飞镖机");
				break;

			case 1:
				holder.img.setImageResource(R.drawable.assistant);
				holder.text.setText("助教");
				break;

			case 2:
				holder.img.setImageResource(R.drawable.basketball);
				holder.text.setText("投篮机");
				break;

			case 3:
				holder.img.setImageResource(R.drawable.card);
				holder.text.setText("棋牌室");
				break;

			case 4:
				holder.img.setImageResource(R.drawable.coachserv);
				holder.text.setText("教练");
				break;

			case 5:
				holder.img.setImageResource(R.drawable.kela);
				holder.text.setText("卡拉OK");
				break;

			case 6:
				holder.img.setImageResource(R.drawable.netserv);
				holder.text.setText("上网");
				break;

			case 11:
				holder.img.setImageResource(R.drawable.skiiball);
				holder.text.setText("沙狐球");
				break;

			case 12:
				holder.img.setImageResource(R.drawable.tablegame);
				holder.text.setText("桌游");
				break;

			case 13:
				holder.img.setImageResource(R.drawable.waterbar);
				holder.text.setText("水吧");
				break;

			case 14:
				holder.img.setImageResource(R.drawable.bankserv);
				holder.text.setText("银联");
				break;

			case 15:
				holder.img.setImageResource(R.drawable.launchserv);
				holder.text.setText("用餐");
				break;

			case 16:
				holder.img.setImageResource(R.drawable.parkserv);
				holder.text.setText("停车场");
				break;

			case 17:
				holder.img.setImageResource(R.drawable.roomserv);
				holder.text.setText("包厢");
				break;

			case 18:
				holder.img.setImageResource(R.drawable.wifiserv);
				holder.text.setText("WIFI");
				break;

			default:
				holder.img.setImageDrawable(null);
				holder.text.setText("");
				break;
			}
			return convertView;
		}
	}
	

	/**
	 * Opens the page under the same name that onPause closes, so the two names must stay equal for
	 * start and end to pair.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RoomServActivity"); 
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RoomServActivity"); 
		MobclickAgent.onPause(this);
	}
}

/*
 * Adapts a list of city beans for a ListView grouped by first letter, with a copy of the located
 * city added as the top row. Two lists are kept: list holds clones made by sort() and is what
 * filtering searches, while newList is what the view shows, and each row's state decides whether a
 * letter header is drawn. The filter searches the snapshot by name or by letter and replaces
 * newList. An empty query restores every row and runs sort() again. Taps on a city name go to the
 * caller's Handler as message 1.
 */
package com.example.hitpool.activity.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.tool.pingyin.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class CityListAdapter extends BaseAdapter{

	/**
	 * Snapshot of clones filled by sort(); performFiltering searches this list, never newList.
	 */
	private List<Citybean> list = new ArrayList<Citybean>();
	/**
	 * Rows currently shown; it starts as the caller's own list object, so the located-city row
	 * that sort() inserts also appears in the caller's list.
	 */
	private List<Citybean> newList = new ArrayList<Citybean>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Maps each first letter to the position of its first row in newList.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private QuickAlphabeticBar alpha;
	/**
	 * Letter of the previous counted row in sort(), used to find where a new letter group starts.
	 */
	private String lastStr = "";
	/**
	 * Name prefix of the located city; it must not be null, since it is passed to startsWith.
	 */
	private String LCityName;
	private Handler mHandler;
	

	
	
	
	public CityListAdapter(List<Citybean> list, Context context,
			QuickAlphabeticBar alpha, String LCityName, Handler mHandler) {

		this.newList = list;
		this.context = context;
		this.LCityName = LCityName;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(context);
		// sort() runs first so the located-city row is already at index 0 and the positions
		// indexed below match the rows as shown.
		sort();
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[newList.size()];

		for (int i = 0; i < newList.size(); i++) {
			String city = newList.get(i).getsCityName();
			// The located row and any city with the same prefix are skipped, so they never own a
			// letter.
			if (city.startsWith(LCityName)) {
				continue;
			}
			// 当前汉语拼音首字母
			String name = newList.get(i).getSLetters();
			// Only the first position per letter is kept; e.g. letters A, A, B at positions 1, 2,
			// 3 give A→1 and B→3.
			if (!(alphaIndexer.containsKey(name))) {
				alphaIndexer.put(name, i);
			}
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		// sort the index
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		Collections.sort(sectionList);

		// The array sized earlier is replaced by one sized to the distinct letters, sorted.
		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

		alpha.setAlphaIndexer(alphaIndexer);
		this.alpha = alpha;
	}


	/**
	 * Rebuilds the snapshot and header flags from newList and puts the located city first. Each
	 * bean is cloned into list before this loop changes its state. State then becomes 1 when the
	 * letter differs from the last counted row and 0 otherwise, so letters A, A, B give 1, 0, 1.
	 * The first snapshot city starting with LCityName is copied into a new bean with isG 1 and a
	 * header, and inserted at index 0. With no match nothing is inserted.
	 */
	private void sort(){

		lastStr = "";
		list.clear();
		for(int i=0;i<newList.size();i++){
			Citybean cb = newList.get(i);
			list.add(cb.clone());
			if (cb.getsCityName().startsWith(LCityName)) {
				// Located-prefix cities keep their state and do not update lastStr, so the next
				// city is compared with the letter before them.
				continue;
			}
			String str = cb.getSLetters();
			if(lastStr.equals(str)){
				cb.setState(0);
			}else{
				cb.setState(1);
			}
			
			cb.setIsG(0);
			lastStr = str;
		}
		
		Citybean lCitybean = null;
		for (int i = 0; i < list.size(); i++) {
			Citybean cb = list.get(i);
			if (!cb.getsCityName().startsWith(LCityName)) {
				continue;
			}

			lCitybean = new Citybean();
			lCitybean.setState(1);
			lCitybean.setIsG(1);
			lCitybean.setsCityName(cb.getsCityName());
			lCitybean.setIHot(cb.getIHot());
			lCitybean.setSLetters(cb.getSLetters());
			lCitybean.setsCityNo(cb.getsCityNo());
			// Only the first matching city is copied.
			break;
		}
		if (lCitybean != null) {
			newList.add(0, lCitybean);
		}
	}
	
	/**
	 * Returns the upper-cased first character when it is an ASCII letter, else "#"; null or blank
	 * input also gives "#". For example "bj" gives "B" and a name starting with a digit gives "#".
	 */
	private String getAlpha(String str) {
		String  sortStr = "#";
		
		if (str == null) {
			return sortStr;
		}

		if (str.trim().length() == 0) {
			return sortStr;
		}

		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是不是英文字母
		
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			sortStr = (c + "").toUpperCase();
		} 
		return sortStr;
	}

	@Override
	public int getCount() {
		return newList.size();
	}

	@Override
	public Object getItem(int position) {
		return newList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		Citybean cb=newList.get(position);
		int state = cb.getState();
		if(state == 1){
			v = inflater.inflate(R.layout.city_list_item, null);
		}else{
			v = inflater.inflate(R.layout.city_list_item_notitle, null);
		}
		Holder holder = new Holder();
		
		holder.ci_first = (TextView) v.findViewById(R.id.ci_first);
		holder.ci_text = (TextView) v.findViewById(R.id.ci_text);
		v.setTag(holder);
		String sCityName = cb.getsCityName();
		// The located row shows the GPS label string in its header instead of a letter.
		if (cb.getIsG() == 1) {
			holder.ci_first.setText(context.getString(R.string.gps_location));
		} else {
			String str = cb.getSLetters();
			holder.ci_first.setText(str);
		}
		
		holder.ci_text.setText(sCityName);
		// Each row gets its own listener holding its bean.
		holder.ci_text.setOnClickListener(new textOnclick(cb));
		
		return v;
	}
	
	/**
	 * Posts message what 1 carrying the tapped bean to the handler given to the constructor.
	 */
	class textOnclick implements View.OnClickListener{
		Citybean cb;
		public textOnclick(Citybean cb){
			this.cb = cb;
		}
		
		@Override
		public void onClick(View v) {
			mHandler.obtainMessage(1, cb).sendToTarget();
		}
	}

	/**
	 * Returns a new Filter on each call; the query kept in its str field links performFiltering to
	 * publishResults.
	 */
	public Filter getFilter() {
		Filter filter = new Filter() {
			String str="";
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// newList becomes the filter's result list. After an empty query, sort()
				// re-inserts the located row and re-marks the headers. Any other query hides the
				// alphabet bar and shows the matches as they are.
				newList = (List<Citybean>) results.values;
				if(results.count > 0){
					if(str.equals("")){
						alpha.setVisibility(View.VISIBLE);
						sort();
					}else{
						alpha.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				}else{
					// With no matches newList is now empty and the view is told its data is
					// invalid.
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// str is read again in publishResults, so the query that produced the results
				// decides how they are shown.
				str = constraint.toString();
				
				System.out.println("str*******"+str);
				FilterResults filterResults = new FilterResults();
				List<Citybean> contactList = new ArrayList<Citybean>();
				// An empty snapshot gives an empty result.
				if (list == null || list.size() == 0) {
				} else {
					// An empty query copies every snapshot bean as a clone, so sort() can then
					// change states without touching list.
					if (str == null || str.equals("")) {
						for (int i = 0, l = list.size(); i < l; i++) {
							Citybean contact = list.get(i);
							contactList.add(contact.clone());
						}
					} else {
						// A query whose first character is not an ASCII letter is matched as a
						// substring of the city name. Otherwise the whole query must equal a
						// city's letter ignoring case, so "b" matches cities under B but "bj"
						// matches only a letter value of "BJ".
						if(getAlpha(str).equals("#")){
							for (Citybean cb : list) {
								if (cb.getsCityName().contains(str)) {
									contactList.add(cb);
								}
							}
						}else{
							for(Citybean cb : list){
								if(cb.getSLetters().toUpperCase().equals(str.toUpperCase())){
									contactList.add(cb);
								}
							}
						}
					}
				}
				filterResults.values = contactList;
				filterResults.count = contactList.size();
				return filterResults;
			}
		};
		return filter;
	}
	
	/**
	 * Views of one row, stored as its tag.
	 */
	static class Holder{
		TextView ci_first;
		TextView ci_text;
	}

}

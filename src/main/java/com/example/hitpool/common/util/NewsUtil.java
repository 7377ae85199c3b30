/*
 * Data helpers for the news, ball-room, coupon and fans screens. One instance method downloads an
 * image through a per-instance soft-reference cache. Static methods read the bundled city list
 * JSON or call SOAP services through CommonFun.KsoapOpen. Each call passes an endpoint, namespace
 * and method-name array plus a flat array of alternating parameter names and values.
 * List-returning service calls parse a response with JsonUtils only when it is non-null, not the
 * text null, longer than two characters and not 4, otherwise returning null. Each service response
 * is printed to standard output.
 */
package com.example.hitpool.common.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.bean.Newsbean;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.bean.SpinnerData;
import com.example.hitpool.tool.JsonUtils;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻加载类
 *
 */
public class NewsUtil {
 
	/**
	 * Created lazily by loadImageFromUrl; the soft references let the runtime reclaim cached
	 * drawables, so an entry can remain with an empty referent.
	 */
	private Map<String, SoftReference<Drawable>> caches;
	
	
	/**
	 * 下载网络图片
	 * @param url 图片地址
	 * @param size 缩放比
	 * @return 加载的图片，失败时为null
	 */
	public Drawable loadImageFromUrl(String url, int size){
		if (null == caches) {
			caches = new HashMap<String, SoftReference<Drawable>>();
		}
		Drawable btp = null;
		// A cleared reference is removed and treated as a miss, so the image is downloaded again.
		if (caches.containsKey(url)) {
			SoftReference<Drawable> rf = caches.get(url);
			Drawable bitmap = rf.get();
			if (bitmap == null) {
				caches.remove(url);
			} else {
				btp = bitmap;
			}
		}
		if (btp == null) {
			try {
				java.net.URL m = new java.net.URL(url);
				InputStream i = (InputStream) m.getContent();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;

				// size is used directly as the sample size, so 2 decodes half the width and height
				// and 4 a quarter; it is not a target pixel size.
				options.inSampleSize = size;// 图片帮大小加载
				btp = Drawable.createFromResourceStream(null, null, i, "src", options);
				// Only reached when nothing threw, so a malformed URL or I/O error caches nothing
				// and returns null; a null decode result is cached as an empty reference and
				// retried on the next call.
				caches.put(url, new SoftReference<Drawable>(btp));
				i.close();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return btp;
	}
	
	/**
	 * 获取所有城市列表
	 */
	public static List<Citybean> findAllCityList(){
		String jsonStr = CommonFun.readFile(R.raw.citylist);
		List<Citybean> list = JsonUtils.parseCity(jsonStr);
		return list;
	}
	
	/**
	 * 获取当前城市
	 */
	public static Citybean findCity(String sNo){
		String jsonStr = CommonFun.readFile(R.raw.citylist);
		String temp = "";
		boolean hasFind = false;
		Citybean arr = new Citybean();
		JsonReader reader = null;
		try {
			// Expects an outer array of inner arrays of city objects with Name, No, Hot and FL
			// keys; any other key is skipped.
			reader = new JsonReader(new StringReader(jsonStr));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();// 对第二层的Json数组值的读取
				while (reader.hasNext()) {
					reader.beginObject();// 对第二层的Json对象的读取
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						// Name, Hot and FL are written into arr for every object read, not just
						// the match; because the scan stops right after the object whose No equals
						// sNo, arr holds that object's values when it has all four keys.
						if (tagName.equals("Name")) {
							arr.setsCityName(reader.nextString());
						} else if (tagName.equals("No")) {
							temp = reader.nextString();
							if (temp.equals(sNo)) {
								arr.setsCityNo(temp);
								hasFind = true;
							} 
						} else if (tagName.equals("Hot")) {
							arr.setIHot(reader.nextInt());
						} else if (tagName.equals("FL")) {
							arr.setSLetters(reader.nextString());
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
					// Stopping straight after the matching object means the first match wins if No
					// values repeat.
					if (hasFind) {
						break;
					}
				}
				reader.endArray();
				if (hasFind) {
					break;
				}
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The result depends only on hasFind, also when an exception was caught; without a match a
		// fresh bean is returned, discarding values written from other cities.
		return hasFind ? arr : new Citybean();
	}
	
	/**
	 * 获取首页的图文新闻
	 */
	public static List<Newsbean> getPicNews(Context context, int type){
		List<Newsbean> list = null;
		String[] soap = {
				"http://203.0.113.10:2080/InfoWebService.asmx",
				"http://tempuri.org/",
				"GetListForIndexTop"};
		String[] arg = { "info_type",
				type+"", "pageIndex",
				"1","pageSize","10"};
		String jsonStr = CommonFun.KsoapOpen(soap, arg, context, "test", "test");
		String str = "图片资讯---";
		// type only selects the log label here; the server receives it as info_type.
		if(type == 2){
			str = "乐碰快讯---";
		}
		System.out.println(str+jsonStr);
		// null, "null", "[]" (two characters) and "4" all leave list null, so callers must handle
		// null rather than an empty list.
		if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 2 &&!jsonStr.equals("4")) {
			list = JsonUtils.parserPicNews(jsonStr);
		} 
		return list;
	}
	
	/**
	 * 获取热门快讯
	 */
	public static ArrayList<Newsbean> getHotNews(Context context, String cityName){
		ArrayList<Newsbean> list = null;
		String[] soap = {
				"http://203.0.113.10:2080/InfoWebService.asmx",
				"http://tempuri.org/",
				"GetListForIndexHot"};
		String[] arg = { "area",
				cityName, "pageIndex",
				"1","pageSize","4"};
		String jsonStr = CommonFun.KsoapOpen(soap, arg, context, "test", "test");
		System.out.println("热门资讯---"+jsonStr);
		if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 2 &&!jsonStr.equals("4")) {
			list = JsonUtils.parserPicNews(jsonStr);
		} 
		return list;
	}
	
	/**
	 * 获取球房列表
	 */
	public static ArrayList<RoomBaseBean> getRoomList(Context context, String username, String cityName, String longitude, String latitude){
		ArrayList<RoomBaseBean> list = null;
		String[] soap = {
				"http://203.0.113.10:2080/BallRoomWebService.asmx",
				"http://tempuri.org/",
				"GetBallRoomByUser"};
		// xpoint is sent the latitude argument and ypoint the longitude.
		String[] arg = { "member",
				username, "area",
				cityName, "xpoint", 
				latitude, "ypoint",
				longitude, 
				"pageIndex", "1",
				"pageSize","10"};
		System.out.println("devtest-"+username+"-"+cityName+"-"+latitude+"-"+longitude);
		String jsonStr = CommonFun.KsoapOpen(soap, arg, context, "", "");
		System.out.println("获取球房列表---"+jsonStr);
		if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 2 && !jsonStr.equals("4")) {
			list = JsonUtils.parserRooms(jsonStr);
		} 
		return list;
	}
	
	/**
	 * 获取优惠券列表
	 */
	public static ArrayList<CouponBean> getCouponList(Context context, String type, String cityName, String userName){
		ArrayList<CouponBean> list = null;
		String[] soap = {
				"http://203.0.113.10:2080/BallRoomWebService.asmx",
				"http://tempuri.org/",
				"GetCouponsList"};
		// roomKey and couponName are always sent as empty strings.
		String[] arg = { "roomKey", 
				"", "couponName",
				"", "type",
				type, "cityName",
				cityName, "member",
				userName,
				"pageIndex","1",
				"pageSize","10"};
		String jsonStr = CommonFun.KsoapOpen(soap, arg, context, "", "");
		System.out.println("获取优惠券列表---"+jsonStr);
		if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 2&& !jsonStr.equals("4")) {
			list = JsonUtils.parseCoupons(jsonStr);
		} 
		return list;
	}
	
	/**
	 * 领取优惠券
	 */
	public static String ReceiveCoupons(Context context, String member, String couponKey){
		String result = "";
		String[] soap = {
				"http://203.0.113.10:2080/BallRoomWebService.asmx",
				"http://tempuri.org/",
				"ReceiveCoupons"};
		String[] arg = { "member", 
				member, "couponKey",
				couponKey,
				};
		// The raw response is returned without the checks the list calls apply.
		result = CommonFun.KsoapOpen(soap, arg, context, "", "");
		System.out.println("领取优惠券结果---"+result);
		return result;
	}
	
	/**
	 * 获取我的优惠券列表
	 */
	public static ArrayList<CouponBean> getMyCouponList(Context context, String member, String type){
		ArrayList<CouponBean> list = null;
		String[] soap = {
				"http://203.0.113.10:2080/BallRoomWebService.asmx",
				"http://tempuri.org/",
				"GetCouponsListForMember"};
		String[] arg = { "member", 
				member, "type",
				type,
				"pageIndex","1",
				"pageSize","10"};
		System.out.println("devtest-"+member+"-"+type);
		String jsonStr = CommonFun.KsoapOpen(soap, arg, context, "", "");
		System.out.println("获取我的优惠券列表---"+jsonStr);
		if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 2&& !jsonStr.equals("4")) {
			list = JsonUtils.parseCoupons(jsonStr);
		} 
		return list;
	}
	
	/**
	 * 获取我领取的优惠券球房列表
	 */
	public static ArrayList<SpinnerData> getMyCouponRoomList(Context context, String member){
		ArrayList<SpinnerData> list = null;
		String[] soap = {
				"http://203.0.113.10:2080/BallRoomWebService.asmx",
				"http://tempuri.org/",
				"GetCouponRooms"};
		String[] arg = { "member", 
				member, };
		String jsonStr = CommonFun.KsoapOpen(soap, arg, context, "", "");
		System.out.println("获取我的优惠券的球房列表---"+jsonStr);
		if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 2&& !jsonStr.equals("4")) {
			// Parsed with parseMap into SpinnerData entries rather than coupon beans.
			list = JsonUtils.parseMap(jsonStr);
		} 
		return list;
	}
	
	/**
	 * 获取好友列表
	 */
	public static ArrayList<FriendsBean> getFansList(Context context, String categray, String fansMaster){
		ArrayList<FriendsBean> list = null;
		String[] soap = {
				"http://203.0.113.10:2080/FansWebService.asmx",
				"http://tempuri.org/",
				"GetFans"};
		String[] arg = { "categray",
				categray, "fansMaster",
				fansMaster, 
				"pageIndex", "1",
				"pageSize","10"};
		// Any exception from the call or from parseFans is logged, and list stays null.
		try {
			String jsonStr = CommonFun.KsoapOpen(soap, arg, context, "", "");
			System.out.println("获取我的好友列表---"+jsonStr);
			if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 2&& !jsonStr.equals("4")) {
				list = JsonUtils.parseFans(jsonStr);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 添加关注
	 */
	public static String addAttentions(Context context, String fanmaster, String fansfans, String fansgroup){
		String result = "";
		String[] soap = {
				"http://203.0.113.10:2080/FansWebService.asmx",
				"http://tempuri.org/",
				"AddAttention"};
		String[] arg = { "fansmaster",
				fanmaster, "fansfans",
				fansfans, 
				"fansgroup", fansgroup,
				};
		// If KsoapOpen throws, result keeps its initial empty string, so callers see "" for that
		// failure.
		try {
			System.out.println("devtest-"+fanmaster+"-"+fansfans+"-"+fansgroup);
			result = CommonFun.KsoapOpen(soap, arg, context, "", "");
			System.out.println("添加关注的结果---"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除关注
	 */
	public static String cancleAttentions(Context context, String fanmaster, String fansfans){
		String result = "";
		String[] soap = {
				"http://203.0.113.10:2080/FansWebService.asmx",
				"http://tempuri.org/",
				"CancleAttention"};
		String[] arg = { "fansmaster",
				fanmaster, "fansfans",
				fansfans, 
				};
		// As in addAttentions, an exception leaves the empty string as the result.
		try {
			System.out.println("devtest-"+fanmaster+"-"+fansfans);
			result = CommonFun.KsoapOpen(soap, arg, context, "", "");
			System.out.println("取消关注的结果---"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}

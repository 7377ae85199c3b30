/*
 * Builds request packets and sends them over socket connections held by ConnPool, without reading
 * any reply. Binary requests write each parameter in list order as a typed field under a given
 * command code and go out on AppSktConn. JSON requests wrap a Logic name, a Method name and a
 * DataBody object whose keys depend on the method and the parameter's position, and go out on
 * AppSktConn or, for the TRS variant, on TrsSktConnMaster. The public proxy methods only forward
 * to the private builders; a callback is called only by the login-checking overload when it
 * refuses to send.
 */
package com.example.hitpool.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class MyHttpUtil {					
	public static interface HttpCallback{
		void success(String str);
		void error(String str);
	}
	/**
	 * Sends a binary request for the given command code; params follow the typing rules of
	 * requestData.
	 */
	public static void requestDataProxy(Context context,List<Object> params,short msStringData){	
		System.out.println("call xx ");
	    requestData(context, params, msStringData);	
	} 
	
	public static interface HttpCallback2{
		void show();
	}
	
	public static void requestDataProxy(Context context,List<Object> params,short msStringData,HttpCallback2 callback){		
	    requestData(context, params, msStringData);	
	} 
	
	/**
	 * Builds and sends a JSON request on AppSktConn; callback is not called.
	 */
	public static void requestJsonDataProxy(Context context,List<Object> params,HttpCallback2 callback,String methodName,String logic){
	    requestJsonData(context, params, methodName,logic);		
	}
	/**
	 * Same as requestJsonDataProxy, but the packet goes to TrsSktConnMaster.
	 */
	public static void requestTRSJsonDataProxy(Context context,List<Object> params,HttpCallback2 callback,String methodName,String logic){
		requestTRSJsonData(context, params, methodName,logic);		
	}
	
	/**
	 * Produces {"Logic":logic,"Method":methodName,"DataBody":{...}} with positional parameters per
	 * method. For example, GetVShowList with ["p1","abc",1,20] gives DataBody
	 * {"PlyID":"p1","QueryStr":"abc","PageIndex":1,"PageSize":20}. Parameters past the known
	 * positions are ignored, and an unknown method or a null or empty params list sends an empty
	 * DataBody.
	 */
	private static void requestJsonData(Context context,List<Object> params,String methodName,String logic) {
		Packet requestPct = new Packet(MsStringData.JSONMODE);
		try {
			// If a JSONException occurs while building, this empty string is what gets entered and
			// sent.
			String json="";
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("Logic", logic);
				jsonObj.put("Method", methodName);
				JSONObject paraJ=new JSONObject();
				// A value of the wrong type, such as a String at an Integer position, throws
				// ClassCastException; the outer catch then returns without sending.
				if (params!=null&&params.size()>0) {
					if (methodName.equals("GetVShowList")) {
						for (int i = 0; i < params.size(); i++) {
							Object object2 = params.get(i);
							if (i==0)
								paraJ.put("PlyID", (String) object2);
							else if (i==1) {
								paraJ.put("QueryStr", (String) object2);
							}else if (i==2) {
								paraJ.put("PageIndex", (Integer)object2);
							}else if (i==3) {
								paraJ.put("PageSize", (Integer)object2);
							}
							
						}
					}else if (methodName.equals("ModifyVShowTitle")) {
						for (int i = 0; i < params.size(); i++) {
							Object object2 = params.get(i);
							if (i==0)
								paraJ.put("VShowID", (String) object2);
							else if (i==1) {
								paraJ.put("VShowTitle", (String) object2);
							}
						}
					}else if (methodName.equals("DelVShow")) {
						for (int i = 0; i < params.size(); i++) {
							Object object2 = params.get(i);
							if (i==0)
								paraJ.put("VShowID", (String) object2);
						}
					}else if (methodName.equals("GetVShowInfo")) {
						for (int i = 0; i < params.size(); i++) {//GetVShowInfo
							Object object2 = params.get(i);
							if (i==0)
								paraJ.put("Vid", (String) object2);
						}
					}else if (methodName.equals("PraiseVideo")) {
						for (int i = 0; i < params.size(); i++) {//PraiseVideo
							Object object2 = params.get(i);
							if (i==0)
								paraJ.put("Vid", (String) object2);
						}
					}else if (methodName.equals("GetVideoComtList")) {
						// Here the page fields come first and Vid last, unlike the Vid-first order
						// of the other video comment methods.
						for (int i = 0; i < params.size(); i++) {//GetVideoComtList
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("PageIndex", (Integer)object2);
							}
							if (i==1) {
								paraJ.put("PageSize", (Integer)object2);
							}
							if (i==2) {
								paraJ.put("Vid", (String)object2);
							}
						}
					}else if (methodName.equals("PraiseVideoComt")) {
						for (int i = 0; i < params.size(); i++) {
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("Vid", (String)object2);
							}
							if (i==1) {
								paraJ.put("ComtID", (String)object2);
							}
							if (i==2) {
								paraJ.put("OpType", (Integer)object2);
							}
						}
					}else if (methodName.equals("RpyVideoComt")) {
						for (int i = 0; i < params.size(); i++) {
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("Vid", (String)object2);
							}
							if (i==1) {
								paraJ.put("ComtID", (String)object2);
							}
							if (i==2) {
								paraJ.put("Content", (String)object2);
							}
						}
					}else if (methodName.equals("SetRanking")) {
						for (int i = 0; i < params.size(); i++) {
							Object object2 = params.get(i);
							if (i==0) {
								// The single position must hold an Integer.
								paraJ.put("bJoin", (Integer)object2);
							}
						}
					}else if (methodName.equals("ComtVideo")) {
						for (int i = 0; i < params.size(); i++) {//ComtVideo
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("Vid", (String)object2);
							}
							if (i==1) {
								paraJ.put("Content", (String)object2);
							}
						}
					}else if (methodName.equals("AddVideoShow")) {
						for (int i = 0; i < params.size(); i++) {//AddVideoShow
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("Title", (String)object2);
							}
							if (i==1) {
								paraJ.put("VShowImg", (String)object2);
							}
							if (i==2) {
								paraJ.put("VShowID", (String)object2);
							}
						}
					}else if (methodName.equals("AddVideoDownLog")) {
						// Six positions: four Strings, then WinCount and FrameIndex as Integers.
						for (int i = 0; i < params.size(); i++) {//AddVideoDownLog
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("RoomNO", (String)object2);
							}
							if (i==1) {
								paraJ.put("TableNO", (String)object2);
							}
							if (i==2) {
								paraJ.put("OpponentID", (String)object2);
							}
							if (i==3) {
								paraJ.put("GameNO", (String)object2);
							}
							if (i==4) {
								paraJ.put("WinCount", (Integer)object2);
							}
							if (i==5) {
								paraJ.put("FrameIndex", (Integer)object2);
							}
						}
					}else if (methodName.equals("DelVideoDownLog")) {
						for (int i = 0; i < params.size(); i++) {//DelVideoDownLog
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("RoomNO", (String)object2);
							}
							if (i==1) {
								paraJ.put("GameNO", (String)object2);
							}
							if (i==2) {
								paraJ.put("FrameIndex", (Integer)object2);
							}
						}
					}else if (methodName.equals("GetTeacherList")) {
						for (int i = 0; i < params.size(); i++) {//GetTeacherList
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("RoomNO", (String)object2);
							}
						}
					}
					
				}
				// DataBody is always present, even when empty.
				jsonObj.put("DataBody", paraJ);													
				json = jsonObj.toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}						
			// The whole JSON text goes into the JSONMODE packet as one string.
			requestPct.enter(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		
		// Send is outside both try blocks and is reached only when filling the packet did not throw.
		ConnPool.getInstance().AppSktConn.Send(requestPct);
	}
	
	/**
	 * Same envelope as requestJsonData, but only GetRoomVideoList maps positions (String, Integer,
	 * Integer); every other method gets an empty DataBody.
	 */
	private static void requestTRSJsonData(Context context,List<Object> params,String methodName,String logic) {
		Packet pack = new Packet(MsStringData.JSONMODE);
		try {
			String json="";
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("Logic", logic);
				jsonObj.put("Method", methodName);
				JSONObject paraJ=new JSONObject();
				if (params!=null&&params.size()>0) {
					if (methodName.equals("GetRoomVideoList")) {
						for (int i = 0; i < params.size(); i++) {
							Object object2 = params.get(i);
							if (i==0) {
								paraJ.put("Platfrom", (String) object2);
							}
							if (i==1) {
								paraJ.put("PageIndex", (Integer) object2);
							}
							if (i==2) {
								paraJ.put("PageSize", (Integer) object2);
							}
						}
					}
				}
				jsonObj.put("DataBody", paraJ);													
				json = jsonObj.toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}						
			pack.enter(json);
			// Send is inside the try, so a failure while sending is printed and swallowed like a
			// build failure; a wrong parameter type also skips the send.
			ConnPool.getInstance().TrsSktConnMaster.Send(pack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * When login is true and no user name is stored, shows a toast, calls callback.show() and
	 * sends nothing. login is unboxed, so it must not be null, and callback must be non-null
	 * whenever the check refuses.
	 */
	public static void requestDataProxy(Context context,List<Object> params,short msStringData,Boolean login,HttpCallback2 callback){
	   if (login) {
		  if (TextUtils.isEmpty(Mapplication.realUserName)) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			callback.show();
			return;
		  }
	    }
		requestData(context, params, msStringData);
	} 
	
	/**
	 * Writes each parameter into the packet in list order by its runtime type: String as string,
	 * Integer as int, Double as double, Byte as byte; for example ["abc",5,(byte)1] enters a
	 * string, an int and a byte. Values of any other type, and null entries, are skipped silently,
	 * so the packet then holds fewer fields than params.
	 */
	private static void requestData(Context context,List<Object> params,short msStringData) {
		Packet pack = new Packet(msStringData);
		if (params!=null&&params.size()>0) {
			for (Object object : params) {
				if (object instanceof String) {
					System.out.println("----------:"+(String)object);
					pack.enter((String)object);
				}else if (object instanceof Integer) {
					System.out.println((Integer)object);
					pack.enter(((Integer)object).intValue());
				}else if (object instanceof Double) {
					pack.enter(((Double)object).doubleValue());
				}else if (object instanceof Byte) {
					System.out.println("----------:"+(Byte)object);
					pack.enter(((Byte)object).byteValue());
				}
			}
		}
		// The packet is sent even when params is null or empty, with no fields entered.
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
	
	/**
	 * Behaves the same as the three-argument requestDataProxy; callback is not called.
	 */
	public static void requestDataProxy2(Context context,List<Object> params,short msStringData,HttpCallback callback){
		requestData(context, params, msStringData);
	}
}

/*
 * Converts server JSON text into the app's bean objects with Gson's streaming JsonReader, one
 * static method per kind of response. Most list parsers expect an outer array of rows, where each
 * row is an array of small objects: a field whose string names a key, and a "Value" field whose
 * content the key routes to a setter. Other parsers read plain objects whose field names map
 * straight to setters, and feed items hand their like and comment strings to setComList. Every
 * parse method except setComList catches all exceptions, prints the stack trace and returns what
 * it has built so far, so callers get a partial or empty list, or a partly filled or null bean,
 * instead of an exception.
 */
package com.example.hitpool.tool;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.BsEducationbean;
import com.example.hitpool.common.bean.BsOccupationbean;
import com.example.hitpool.common.bean.CheckPatchBean;
import com.example.hitpool.common.bean.CheckUpdateBean;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.common.bean.DateBean;
import com.example.hitpool.common.bean.Districtbean;
import com.example.hitpool.common.bean.DynamicBean;
import com.example.hitpool.common.bean.DynamicCommendBean;
import com.example.hitpool.common.bean.FindFriendBean;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.bean.ImageBean;
import com.example.hitpool.common.bean.LikeMapBean;
import com.example.hitpool.common.bean.Newsbean;
import com.example.hitpool.common.bean.Provincebean;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.bean.RoomInfo;
import com.example.hitpool.common.bean.SpinnerData;
import com.example.hitpool.common.bean.TimelineBean;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * json解析---google
 */
public class JsonUtils {

	/**
	 * 解析身边的事---圈子动态
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<DynamicBean> parserSBDSandQZ(String jsonData) {
		// Each row of the outer array becomes one DynamicBean, built from that row's key/Value
		// objects. Likes and comments of a row go into the same comList, in the order the Likelogs
		// and Comments keys arrive. If anything throws, rows finished before it stay in the
		// returned list and the row in progress is dropped.
		ArrayList<DynamicBean> arr = new ArrayList<DynamicBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				DynamicBean dynamicBean = new DynamicBean();
				List<DynamicCommendBean> comList = new ArrayList<DynamicCommendBean>();
				while (reader.hasNext()) {
					reader.beginObject();
					// key is reset for every object. The naming field must come before Value:
					// otherwise Value is checked against the empty key, matches no branch and is
					// left unread.
					String key = "";
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						// Every branch below must read exactly one value. A key with no branch
						// leaves its Value unread, so the next nextName call throws
						// IllegalStateException and the parse ends in the catch.
						if (tagName.equals("Value")) {
							if(key.equals("tk_key")){
								dynamicBean.setId(reader.nextString());
							}else if(key.equals("user_nickname")){
								dynamicBean.setNick(reader.nextString());
							}else if(key.equals("user_account")){
								dynamicBean.setUsername(reader.nextString());
							}else if(key.equals("user_avatar")){
								dynamicBean.setHeadImg(reader.nextString());
							}else if(key.equals("tk_time")){
								// Keeps only the text before the first space, so a value "A B C"
								// is stored as "A"; a value without a space is kept whole.
								String time = reader.nextString();
								if(time.contains(" ")){
									time = time.substring(0,time.indexOf(" "));
								}
								dynamicBean.setTime(time);
							}else if(key.equals("tk_content")){
								dynamicBean.setNr(reader.nextString());
							}else if(key.equals("tk_imgs")){
								// A new image list is set for every tk_imgs key. An empty string
								// still sets an empty list, and each comma-separated part gives
								// one ImageBean with an empty title.
								List<ImageBean> imgList = new ArrayList<ImageBean>();
								String img = reader.nextString();
								if(img!=null&&!img.equals("")){
									String[] imgArr = null;
									if(img.contains(",")){
										imgArr = img.split(",");
									}else{
										imgArr = new String[]{img};
									}
									for(String string:imgArr){
										if(string.contains("\\")){
											string = string.replace("\\", "/");
											string = "http://"+string.substring(string.indexOf(":/")+2, string.length());
										}
										ImageBean imageBean = new ImageBean();
										imageBean.setTitle("");
										imageBean.setUrl(string);
										imgList.add(imageBean);
									}
								}
								dynamicBean.setImgList(imgList);
							}else if(key.equals("Likelogs")){
								String likeLog = reader.nextString();
								setComList(comList,likeLog);
							}else if(key.equals("Comments")){
								String comments = reader.nextString();
								setComList(comList,comments);
							}
						}else {
							// Any field name other than Value is taken as the key. nextString also
							// accepts a JSON number and returns its text.
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				// The list is set even when it is empty, so every bean ends up with a list object.
				dynamicBean.setList(comList);
				arr.add(dynamicBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("身边的事/圈子动态信息---"+arr.size());
		return arr;
	}

	public static void setComList(List<DynamicCommendBean> list, String str) {
		// Appends one DynamicCommendBean to list for each comma-separated entry of str. A null or
		// empty str adds nothing, and entries without a dash are skipped. Nothing is caught here,
		// so an exception reaches the caller's catch.
		if(str!=null&&!str.equals("")){
			String[] cArr = null;
			if(str.contains(",")){
				cArr = str.split(",");
			}else{
				cArr = new String[]{str};
			}
			for(String string:cArr){
				if(string.contains("-")){
					DynamicCommendBean dynamicCommendBean = new DynamicCommendBean();
					// Splits "user-nick-text": "u1-Ann-hi" gives username u1, nick Ann and comment
					// hi. A like such as "u1-Ann" has no third piece and gets an empty comment.
					// With more dashes, only the third piece is kept, so "u1-Ann-a-b" stores "a".
					// An entry like "u1-" splits into one piece, and reading lcArr[1] throws
					// ArrayIndexOutOfBoundsException.
					String[] lcArr = string.split("-");
					String username = lcArr[0];
					String nickName = lcArr[1];
					dynamicCommendBean.setUsername(lcArr[0]);
					
					// Entries whose username equals Mapplication.realUserName show the fixed label
					// 我 in place of the nickname. The stored username is left unchanged.
					if(username.equals(Mapplication.realUserName)){
						nickName = "我";
					}
					dynamicCommendBean.setNick(nickName);
					String com = "";
					if(lcArr.length>2){
						com = lcArr[2];
					}
					dynamicCommendBean.setCommend(com);
					list.add(dynamicCommendBean);
				}
			}
		}
	}
	
	/**
	 * 解析球房信息
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<RoomBaseBean> parserRooms(String jsonData) {
		// Room rows in the key/Value row format, one RoomBaseBean per row. Keys that are not
		// stored still have branches that read their value, so the reader moves past them.
		ArrayList<RoomBaseBean> arr = new ArrayList<RoomBaseBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				RoomBaseBean roomBaseBean = new RoomBaseBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if (key.equals("sRoomNo")) {
								roomBaseBean.setLoginRoomNo(reader.nextString());
							} else if (key.equals("sRoomName")) {
								roomBaseBean.setLoginRoomName(reader.nextString());
							} else if (key.equals("sAddress")) {
								roomBaseBean.setLoginRoomAddr(reader.nextString());
							} else if (key.equals("sTel")) {
								roomBaseBean.setNum(reader.nextString());
							}else if(key.equals("iRoomType")){
								boolean le = false;
								String isLe = reader.nextString();
								// Only the exact string "1" sets the flag. "0", an empty string or
								// any other text leaves it false; the same rule applies to
								// isLastLogin below.
								if(isLe!=null&&isLe.equals("1")){
									le = true;
								}
								roomBaseBean.setLe(le);
							}else if(key.equals("haveDating")){
								// The value is read and discarded. Without this read, the next
								// nextName call would throw.
								reader.nextString();
							}else if(key.equals("haveGame")){
								reader.nextString();
							}else if(key.equals("haveDiscount")){
								reader.nextString();
							}else if(key.equals("isLastLogin")){
								boolean last = false;
								String isLast = reader.nextString();
								if(isLast!=null&&isLast.equals("1")){
									last = true;
								}
								roomBaseBean.setLast(last);
							}else if(key.equals("flongitude")){
								// nextDouble accepts a number or a numeric string. Any other value
								// throws and ends the parse.
								roomBaseBean.setLongitude(reader.nextDouble());
							}else if(key.equals("flatitude")){
								roomBaseBean.setLatitude(reader.nextDouble());
							}else if(key.equals("distance")){
								// Divided by 1000, so a distance of 2500 is stored as 2.5.
								double dis = reader.nextDouble()/1000;
								roomBaseBean.setDistance(dis);
							}else if(key.equals("sRoomImgs")){
								reader.nextString();
								// The image text is discarded, and the bean's image is set to 0
								// whenever the key appears.
								roomBaseBean.setHeadImg(0);
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				arr.add(roomBaseBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("球房列表size---"+arr.size());
		return arr;
	}
	
	/**
	 * 解析优惠券列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<CouponBean> parseCoupons(String jsonData) {
		// Coupon rows in the key/Value row format, one CouponBean per row. cp_type, cp_imgs and
		// cp_amount are read only so the reader moves past them.
		ArrayList<CouponBean> arr = new ArrayList<CouponBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				CouponBean couponBean = new CouponBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if (key.equals("cp_key")) {
								couponBean.setKey(reader.nextString());
							} else if (key.equals("cp_type")) {
								reader.nextString();
							} else if (key.equals("cp_name")) {
								couponBean.setTitle(reader.nextString());
							} else if (key.equals("cp_date")) {
								couponBean.setValidity(reader.nextString());
							} else if (key.equals("cp_imgs")) {
								reader.nextString();
							} else if (key.equals("cp_amount")) {
								reader.nextString();
							} else if (key.equals("cp_room")) {
								couponBean.setR_no(reader.nextString());
							} else if (key.equals("RoomAddress")) {
								couponBean.setR_address(reader.nextString());
							} else if (key.equals("RoomName")) {
								couponBean.setR_name(reader.nextString());
							} else if (key.equals("RoomTel")) {
								couponBean.setR_phone(reader.nextString());
							} else if (key.equals("iHave")) {
								// A row with iHave is marked as not the user's own coupon, and a
								// row with iStatus as the user's own. If a row has both, whichever
								// comes last decides the flag.
								couponBean.setMy(false);
								String iHave = reader.nextString();
								// Only "0" means not taken. Any other value, an empty string
								// included, counts as taken; "0".equals also covers a null result.
								if("0".equals(iHave)){
									couponBean.setGet(false);
								}else{
									couponBean.setGet(true);
								}
							} else if (key.equals("iStatus")) {
								couponBean.setMy(true);
								String iStatus = reader.nextString();
								// As with iHave, only "0" means unused, and every other value sets
								// the used flag.
								if("0".equals(iStatus)){
									couponBean.setUse(false);
								}else{
									couponBean.setUse(true);
								}
							} else if (key.equals("mc_key")) {
								couponBean.setMc_key(reader.nextString());
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				arr.add(couponBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("优惠券列表size---"+arr.size());
		return arr;
	}
	
	/**
	 * 解析优惠券列表中的球房二级列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<SpinnerData> parseMap(String jsonData) {
		// Reads rows of room number and name pairs and turns each one into a SpinnerData for a
		// selection list.
		ArrayList<SpinnerData> arr = new ArrayList<SpinnerData>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				LikeMapBean likeMapBean = new LikeMapBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if (key.equals("RoomNo")) {
								likeMapBean.setValue(reader.nextString());
							} else if (key.equals("RoomName")) {
								likeMapBean.setText(reader.nextString());
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				// Each row yields exactly one SpinnerData, built from the RoomNo value and the
				// RoomName text collected in the LikeMapBean.
				SpinnerData sdata = new SpinnerData(likeMapBean.getValue(), likeMapBean.getText()); 
				arr.add(sdata);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("优惠券球房size---"+arr.size());
		return arr;
	}
	
	/**
	 * 解析关注列表和粉丝列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<FriendsBean> parseFans(String jsonData) {
		// Follow and fan rows in the key/Value row format, one FriendsBean per row. Unlike most
		// parsers here, nothing is logged.
		ArrayList<FriendsBean> arr = new ArrayList<FriendsBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				FriendsBean friendsBean = new FriendsBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if (key.equals("fans_no")) {
								friendsBean.setU_name(reader.nextString());
							} else if (key.equals("fans_name")) {
								friendsBean.setF_nick(reader.nextString());
							} else if (key.equals("fans_iIntegral")) {
								friendsBean.setIntegral(reader.nextString());
							} else if (key.equals("fans_apponline")) {
								friendsBean.setIsOnline(reader.nextString());
							} else if (key.equals("categray")) {
								String categray = reader.nextString();
								// Integer.parseInt throws NumberFormatException on empty or
								// non-numeric text. That ends the parse, and only the rows
								// finished earlier are kept.
								friendsBean.setState(Integer.parseInt(categray));
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				arr.add(friendsBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * 解析约球内容列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<DateBean> parseDateLists(String jsonData) {
		// Meet-up rows in the key/Value row format. Each row gives one DateBean, which can hold a
		// nested list of member beans built from memberList.
		ArrayList<DateBean> arr = new ArrayList<DateBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				DateBean dateBean = new DateBean();
				// Collects the members of this row only; a new list is made for each row.
				List<DateBean> listtemp = new ArrayList<DateBean>();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if (key.equals("DatingKey")) {
								dateBean.setId(reader.nextString());
							}else if (key.equals("NickName")) {
								dateBean.setN_name(reader.nextString());
							} else if (key.equals("User")) {
								dateBean.setU_name(reader.nextString());
							} else if (key.equals("Avater")) {
								reader.nextString();
							}else if (key.equals("Period")) {
								reader.nextString();
							}else if (key.equals("Time")) {
								dateBean.setDateTime(reader.nextString());
							} else if (key.equals("Message")) {
								dateBean.setMsg(reader.nextString());
							} else if (key.equals("Online")) {
								reader.nextString();
							}else if (key.equals("Opponent")) {
								reader.nextString();
							}else if (key.equals("Friends")) {
								reader.nextString();
							}else if (key.equals("Distance")) {
								dateBean.setDistance(reader.nextString());
							}else if (key.equals("RoomName")) {
								reader.nextString();
							}else if (key.equals("iType")) {
								reader.nextString();
							}else if (key.equals("memberList")) {
								// "u1-Ann,u2-Bob" gives two member beans, with username u1 and
								// nick Ann, and so on. An entry is used only if its first dash is
								// past position 0, so "-x" and "u3" are skipped, and an empty
								// memberList adds nothing. The limit -1 keeps trailing empty
								// pieces, so "u4-" gives a member with an empty nickname.
								String[] datingMembers = reader.nextString().split(",");
								for(int i=0;i<datingMembers.length;i++){
									String memberstr = datingMembers[i];
									if(memberstr.indexOf("-")>0){
										String[] memberinfos = memberstr.split("-", -1);
										DateBean beantemp = new DateBean();
										beantemp.setHeadRes(0);
										beantemp.setN_name(memberinfos[1]);
										beantemp.setU_name(memberinfos[0]);
										listtemp.add(beantemp);
									}
								}
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				// The member list is set only if at least one member was parsed. Otherwise the
				// bean keeps the list it was constructed with.
				if(listtemp.size()>0){
					dateBean.setList(listtemp);
				}
				arr.add(dateBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	/**
	 * 解析图片资讯
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<Newsbean> parserPicNews(String jsonData) {
		// Picture-news rows in the key/Value row format, one Newsbean per row, holding picture,
		// title and link.
		ArrayList<Newsbean> arr = new ArrayList<Newsbean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				Newsbean newsbean = new Newsbean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if(key.equals("info_imgs")){
								String Img_url = reader.nextString();
								if(Img_url.contains("\\")){
									Img_url = Img_url.replace("\\", "/");
									Img_url = "http://"+Img_url.substring(Img_url.indexOf(":/")+2, Img_url.length());
								}
								newsbean.setN_pic(Img_url);
							}else if (key.equals("info_title")) {
								newsbean.setN_title(reader.nextString());
							} else {
								if (key.equals("info_url")) {
									newsbean.setN_url(reader.nextString());
								}
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				arr.add(newsbean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("图片资讯条数---"+arr.size());
		return arr;
	}
	/**
	 * 检查软件是否有版本更新
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CheckUpdateBean parserVersion(String jsonData) {
		// Reads a single array of key/value objects, not rows, and writes every pair into one
		// CheckUpdateBean. If a key repeats, the last value wins. The bean is created before the
		// try, so a failure returns it partly filled, never null.
		CheckUpdateBean checkUpdateBean = new CheckUpdateBean();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				String key = "";
				while (reader.hasNext()) {
					if (reader.nextName().equals("Value")) {
						if(key.equals("sVersion")){
							checkUpdateBean.setVersion(reader.nextString());
						}else if (key.equals("sContent")) {
							checkUpdateBean.setDetails(reader.nextString());
						} else if (key.equals("dReleaseDate")) {
							checkUpdateBean.setUpdateDate(reader.nextString());
						} else if (key.equals("sFile")) {
							// Removes every backslash character from the file value, rather than
							// turning it into a slash as the image parsers do: "a\b" becomes "ab".
							String sfile = reader.nextString().replace("\\", "");
							checkUpdateBean.setDownloadIP(sfile);
						}
					}else {
						key = reader.nextString();
					}
				}
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the download value, which is null or unset if sFile never arrived.
		System.out.println(checkUpdateBean.getDownloadIP());
		return checkUpdateBean;
	}
	
	/**
	 * 检查是否有补丁包
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<CheckPatchBean> parserPatchs(String jsonData) {
		// Patch rows in the key/Value row format, one CheckPatchBean per row. The keys are the
		// same as in parserVersion, but each row makes its own bean.
		List<CheckPatchBean> patchs = new ArrayList<CheckPatchBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				CheckPatchBean bean = new CheckPatchBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if(key.equals("sVersion")){
								bean.setVersion(reader.nextString());
							}else if (key.equals("sContent")) {
								bean.setDetails(reader.nextString());
							} else if (key.equals("dReleaseDate")) {
								bean.setUpdateDate(reader.nextString());
							} else if (key.equals("sFile")) {
								// Backslashes are stripped as in parserVersion; toString on the
								// resulting String returns the same text.
								bean.setDownloadIP(reader.nextString().replace("\\", "").toString());
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				patchs.add(bean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return patchs;
	}
	/**
	 * 解析积分纪录
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<TimelineBean> parseYearData(String jsonData) {
		// Reads an array of plain objects whose field names map straight to setters, with no
		// key/Value pairing. Any field name without a branch leaves its value unread, and the next
		// nextName throws, so every field the server sends needs a branch here.
		ArrayList<TimelineBean> arr = new ArrayList<TimelineBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				TimelineBean timelineBean = new TimelineBean();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("sMemberNo")) {
						reader.nextString();
					}else if (tagName.equals("dPlayDate")) {
						timelineBean.setdPlayDate(reader.nextString());
					}else if (tagName.equals("Grade")) {
						timelineBean.setGrade(reader.nextString());
					}else if (tagName.equals("BallType")) {
						timelineBean.setBallType(reader.nextString());
					}else if (tagName.equals("WinCount")) {
						// nextInt accepts an integer or a string holding one. A decimal, empty or
						// non-numeric value throws NumberFormatException and ends the parse.
						timelineBean.setWinCount(reader.nextInt());
					}else if (tagName.equals("LostCount")) {
						timelineBean.setLostCount(reader.nextInt());
					}else if (tagName.equals("TotalCount")) {
						timelineBean.setTotalCount(reader.nextInt());
					}else if (tagName.equals("Winning")) {
						timelineBean.setWinning(reader.nextInt());
					}else if (tagName.equals("Integral")) {
						timelineBean.setIntegral(reader.nextInt());
					}
				}
				// The bean is added before endObject, so an object whose fields all parsed stays
				// in the list even if closing it fails.
				arr.add(timelineBean);
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("arr.size()---"+arr.size());
		return arr;
	}
	/**
	 * 解析相关球房
	 * 
	 * @param jsonData
	 * @return
	 */
	public static RoomInfo parseRoomData(String jsonData) {
		// Expects one JSON object and assigns its fields directly to RoomInfo's public members.
		// roomInfo stays null until beginObject succeeds, so input that is not an object yields
		// null. A failure after that returns the partly filled RoomInfo.
		RoomInfo roomInfo = null;
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginObject();
			roomInfo = new RoomInfo();
			while (reader.hasNext()) {
				String tagName = reader.nextName();
				if (tagName.equals("Address")) {
					roomInfo.Address = reader.nextString();
				} else if (tagName.equals("Equipment")) {
					roomInfo.Equipment = reader.nextString();
				} else if (tagName.equals("Grade")) {
					roomInfo.Grade = reader.nextString();
				} else if (tagName.equals("Name")) {
					roomInfo.Name = reader.nextString();
				} else if (tagName.equals("Ranking")) {
					roomInfo.Ranking = reader.nextString();
				} else if (tagName.equals("RoomNo")) {
					roomInfo.RoomNo = reader.nextString();
				} else if (tagName.equals("UpdateDate")) {
					roomInfo.UpdateDate = reader.nextString();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomInfo;
	}
	/**
	 * 基础数据解析
	 * 
	 * @param jsonData
	 * @return
	 */
	public static BaseDataBean parseBaseData(String jsonData) {
		// Reads one JSON object of profile fields into a BaseDataBean. The result is null if the
		// input is not an object, and partly filled if a later field fails. Unknown field names
		// leave their value unread and make the next nextName throw.
		BaseDataBean baseDataBean = null;
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginObject();
			baseDataBean = new BaseDataBean();
			while (reader.hasNext()) {
				String tagName = reader.nextName();
				if (tagName.equals("AutoCard")) {
					baseDataBean.setAutoCard(reader.nextString());
				} else if (tagName.equals("CityNo")) {
					baseDataBean.setCityNo(reader.nextString());
				} else if (tagName.equals("EduNo")) {
					baseDataBean.setEduNo(reader.nextString());
				} else if (tagName.equals("Email")) {
					baseDataBean.setEmail(reader.nextString());
				} else if (tagName.equals("IDCard")) {
					baseDataBean.setId_card(reader.nextString());
				} else if (tagName.equals("Income")) {
					baseDataBean.setIncome(reader.nextString());
				} else if (tagName.equals("MemberNo")) {
					baseDataBean.setUserName(reader.nextString());
				} else if (tagName.equals("Mobile")) {
					baseDataBean.setPhone(reader.nextString());
				} else if (tagName.equals("Name")) {
					baseDataBean.setName(reader.nextString());
				} else if (tagName.equals("NickName")) {
					baseDataBean.setNickName(reader.nextString());
				}else if (tagName.equals("OccNo")) {
					baseDataBean.setOccNo(reader.nextString());
				}else if (tagName.equals("QQ")) {
					baseDataBean.setQQ(reader.nextString());
				}else if (tagName.equals("Sex")) {
					baseDataBean.setSex(reader.nextString());
				} else if (tagName.equals("Signature")) {
					baseDataBean.setIndividuality(reader.nextString());
				}else if (tagName.equals("UpdateDate")) {
					baseDataBean.setUpdateDate(reader.nextString());
				}else if (tagName.equals("FansCount")) {
					// The three counts are read as strings and converted with Integer.parseInt. An
					// empty or non-numeric count throws, so the fields after it stay unset.
					baseDataBean.SetiFanCount(Integer.parseInt(reader.nextString()));
				}else if (tagName.equals("AttCount")) {
					baseDataBean.SetiFocusCount(Integer.parseInt(reader.nextString()));
				}else if (tagName.equals("CollectCount")) {
					baseDataBean.SetiCollectCount(Integer.parseInt(reader.nextString()));
				}else if (tagName.equals("Birthday")) {
					baseDataBean.setsBirthday(reader.nextString());
				}else if (tagName.equals("BallType")) {
					baseDataBean.setsBallType(reader.nextString());
				}else if (tagName.equals("MainEye")) {
					baseDataBean.setsMainEye(reader.nextString());
				}else if (tagName.equals("MainHand")) {
					baseDataBean.setsMainHand(reader.nextString());
				}else if (tagName.equals("Stick")) {
					baseDataBean.setsStick(reader.nextString());
				}else if (tagName.equals("StickHead")) {
					baseDataBean.setsStickHead(reader.nextString());
				}else if (tagName.equals("Chock")) {
					baseDataBean.setsChock(reader.nextString());
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseDataBean;
	}
	/**
	 * 解析职业列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<BsOccupationbean> parseBsOccupation(String jsonData) {
		// Reads an array of plain occupation objects. Unknown fields are passed over with
		// skipValue, so extra fields from the server do not break the parse.
		ArrayList<BsOccupationbean> arr = new ArrayList<BsOccupationbean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				BsOccupationbean bsOccupationbean = new BsOccupationbean();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("_dcreatedate")) {
						// nextNull requires a JSON null here. Any real value for _dcreatedate or
						// _supdater throws IllegalStateException and ends the parse.
						reader.nextNull();
					}else if (tagName.equals("_dupdatedate")) {
						bsOccupationbean.setdUpdateDate(reader.nextString());
					}else if (tagName.equals("_soccupationname")) {
						bsOccupationbean.setsOccupationName(reader.nextString());
					}else if (tagName.equals("_soccupationno")) {
						bsOccupationbean.setsOccupationNO(reader.nextString());
					}else if (tagName.equals("_sremark")) {
						bsOccupationbean.setsRemark(reader.nextString());
					}else if (tagName.equals("_supdater")) {
						reader.nextNull();
					}else if (tagName.equals("opAction")) {
						bsOccupationbean.setIsDel(reader.nextString());
					}else {
						reader.skipValue();
					}
				}
				// Added before endObject, so the list already holds this bean when the object is
				// closed.
				arr.add(bsOccupationbean);
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("arr.size()---"+arr.size());
		return arr;
	}
	/**
	 * 解析搜索好友列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<FindFriendBean> parseFindedFriend(String jsonData) {
		// Friend-search rows in the key/Value row format, one FindFriendBean per row. The first
		// matching branch handles each key.
		ArrayList<FindFriendBean> arr = new ArrayList<FindFriendBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				FindFriendBean findFriendBean = new FindFriendBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if(key.equals("sAddress")){
								findFriendBean.setsAddress(reader.nextString());
							}else if (key.equals("sCityNo")) {
								String str = reader.nextString();
								// The value is routed by length. Shorter than two characters, an
								// empty string included, it becomes the city number, so "5" sets
								// scityno. Two or more characters, such as "12", go to sDate
								// instead.
								if(str.length()<2){
									findFriendBean.setScityno(str);
								}else{
									findFriendBean.setsDate(str);
								}
							}else if (key.equals("sMemberNo")) {
								findFriendBean.setSmemberno(reader.nextString());
							}else if (key.equals("sCityNo")) {
								findFriendBean.setScityno(reader.nextString());
							}else if (key.equals("sName")) {
								findFriendBean.setsBS(reader.nextString());
							}else if (key.equals("sNickName")) {
								findFriendBean.setSnickname(reader.nextString());
							}else if (key.equals("sSex")) {
								String sex = reader.nextString();
								// An empty sex value is replaced with "3". nextString itself
								// throws on a JSON null, so only the empty case reaches this
								// replacement.
								if(sex==null||sex.equals("")){
									sex = "3";
								}
								findFriendBean.setSsex(sex);
							}else if (key.equals("sSignature")) {
								findFriendBean.setSsignature(reader.nextString());
							}else if (key.equals("Del")) {
								// nextInt reads an integer or a numeric string, and the
								// concatenation stores it as text: 7 becomes "7". A non-integer
								// value throws. The three Integral keys below work the same way.
								findFriendBean.setDel(""+reader.nextInt());
							}else if (key.equals("iOnline")) {
								findFriendBean.setiOnline(reader.nextInt());
							}else if (key.equals("sAddress")) {
								findFriendBean.setsAddress(reader.nextString());
							}else if (key.equals("SIntegral")) {
								findFriendBean.setSIntegral(""+reader.nextInt());
							}else if (key.equals("EIntegral")) {
								findFriendBean.setEIntegral(""+reader.nextInt());
							}else if (key.equals("NIntegral")) {
								findFriendBean.setNIntegral(""+reader.nextInt());
							}else if (key.equals("SGrade")) {
								findFriendBean.setSGrade(reader.nextString());
							}else if (key.equals("EGrade")) {
								findFriendBean.setEGrade(reader.nextString());
							}else if (key.equals("NGrade")) {
								findFriendBean.setNGrade(reader.nextString());
							}else if (key.equals("iPlay")) {
								reader.nextString();
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				arr.add(findFriendBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("arr.size()---"+arr.size());
		return arr;
	}
	/**
	 * 解析最新发现好友列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static FindFriendBean parseNewFindedFriend(String jsonData) {
		// Reads a single array of key/value objects, not rows, into one FindFriendBean that is
		// created before the try. On failure the partly filled bean is returned, never null.
		FindFriendBean findFriendBean = new FindFriendBean();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				String key = "";
				while (reader.hasNext()) {
					if (reader.nextName().equals("Value")) {
						if(key.equals("account")){
							findFriendBean.setSmemberno(reader.nextString());
						}else if (key.equals("name")) {
							findFriendBean.setsBS(reader.nextString());
						}else if (key.equals("nickName")) {
							findFriendBean.setSnickname(reader.nextString());
						}else if (key.equals("sex")) {
							findFriendBean.setSsex(reader.nextString());
						}else if (key.equals("avater")) {
							reader.nextString();
						}else if (key.equals("birthday")) {
							reader.nextString();
						}else if (key.equals("mobile")) {
							reader.nextString();
						}else if (key.equals("iOnline")) {
							String online = reader.nextString();
							// An empty iOnline is stored as 0. Other text goes through parseInt,
							// which throws on non-numeric input and stops the parse.
							if(!"".equals(online)){
								int iOnline = Integer.parseInt(online);
								findFriendBean.setiOnline(iOnline);
							}else{
								findFriendBean.setiOnline(0);
							}
						}else if (key.equals("iHand")) {
							reader.nextString();
						}else if (key.equals("iUseEyes")) {
							reader.nextString();
						}else if (key.equals("iFans")) {
							reader.nextString();
						}else if (key.equals("sIntegral")) {
							findFriendBean.setSIntegral(reader.nextString());
						}else if (key.equals("eIntegral")) {
							findFriendBean.setEIntegral(reader.nextString());
						}else if (key.equals("nIntegral")) {
							findFriendBean.setNIntegral(reader.nextString());
						}
					}else {
						key = reader.nextString();
					}
				}
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return findFriendBean;
	}
	/**
	 * 解析学历列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<BsEducationbean> parsebsEducation(String jsonData) {
		// Follows the same scheme as parseBsOccupation. Fields go straight to setters, unknown
		// fields are skipped, and _dcreatedate and _supdater must be JSON null or the parse ends.
		ArrayList<BsEducationbean> arr = new ArrayList<BsEducationbean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				BsEducationbean bsEducationbean = new BsEducationbean();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("_dcreatedate")) {
						reader.nextNull();
					}else if (tagName.equals("_dupdatedate")) {
						bsEducationbean.setdUpdateDate(reader.nextString());
					}else if (tagName.equals("_seducationname")) {
						bsEducationbean.setsEducationName(reader.nextString());
					}else if (tagName.equals("_seducationno")) {
						bsEducationbean.setsEducationNo(reader.nextString());
					}else if (tagName.equals("_sremark")) {
						bsEducationbean.setsRemark(reader.nextString());
					}else if (tagName.equals("_supdater")) {
						reader.nextNull();
					}else if (tagName.equals("opAction")) {
						bsEducationbean.setIsDel(reader.nextString());
					}else {
						reader.skipValue();
					}
				}
				arr.add(bsEducationbean);
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * 解析地区列表
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<Districtbean> parseDistrict(String jsonStr) {
		// Follows the same scheme as the occupation and education parsers: unknown fields are
		// skipped, and the two nextNull fields must be JSON null.
		ArrayList<Districtbean> arr = new ArrayList<Districtbean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonStr));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				Districtbean districtbean = new Districtbean();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("_dcreatedate")) {
						reader.nextNull();
					}else if (tagName.equals("_dupdatedate")) {
						districtbean.setdUpdateDate(reader.nextString());
					}else if (tagName.equals("_sdistrictname")) {
						districtbean.setsDistrictName(reader.nextString());
					}else if (tagName.equals("_sdistrictno")) {
						districtbean.setsDistrictNo(reader.nextString());
					}else if (tagName.equals("_sremark")) {
						districtbean.setsRemark(reader.nextString());
					}else if (tagName.equals("_supdater")) {
						reader.nextNull();
					}else if (tagName.equals("opAction")) {
						districtbean.setIsDel(reader.nextString());
					}else {
						reader.skipValue();
					}
				}
				arr.add(districtbean);
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	/**
	 * 解析省份列表
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<Provincebean> parseProvince(String jsonStr) {
		// Province objects in the same scheme. Besides the create date and updater, _districtName
		// must also be JSON null, or nextNull throws.
		ArrayList<Provincebean> arr = new ArrayList<Provincebean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonStr));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				Provincebean provincebean = new Provincebean();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					if (tagName.equals("_dcreatedate")) {
						reader.nextNull();
					}else if (tagName.equals("_districtName")) {
						reader.nextNull();
					}else if (tagName.equals("_dupdatedate")) {
						provincebean.setdUpdateDate(reader.nextString());
					}else if (tagName.equals("_sdistrictno")) {
						provincebean.setsDistrictNo(reader.nextString());
					}else if (tagName.equals("_sprovincename")) {
						provincebean.setsProvinceName(reader.nextString());
					}else if (tagName.equals("_sprovinceno")) {
						provincebean.setsProvinceNo(reader.nextString());
					}else if (tagName.equals("_sremark")) {
						provincebean.setsRemark(reader.nextString());
					}else if (tagName.equals("_supdater")) {
						reader.nextNull();
					}else if (tagName.equals("opAction")) {
						provincebean.setIsDel(reader.nextString());
					}else {
						reader.skipValue();
					}
				}
				arr.add(provincebean);
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
	/**
	 * 解析城市列表
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<Citybean> parseCity(String jsonStr) {
		// Reads an array of groups, each an array of city objects, and flattens every city of
		// every group into one list in input order. The group boundaries are not kept.
		ArrayList<Citybean> arr = new ArrayList<Citybean>();
		// The reader is declared outside the try so the finally block can close it after both
		// success and failure.
		JsonReader reader = null;
		try {
			reader = new JsonReader(new StringReader(jsonStr));
			reader.beginArray();
			while (reader.hasNext()) {
                reader.beginArray();
                while (reader.hasNext()) {
					reader.beginObject();
					Citybean citybean = new Citybean();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("Name")) {
							citybean.setsCityName(reader.nextString());
						}else if (tagName.equals("No")) {
							citybean.setsCityNo(reader.nextString());
						}else if (tagName.equals("Hot")) {
							// nextInt reads Hot as an integer or numeric string. Other text throws
							// and ends the parse, and the cities parsed before it are kept.
							citybean.setIHot(reader.nextInt());
						}else if (tagName.equals("FL")) {
							citybean.setSLetters(reader.nextString());
						}else {
							reader.skipValue();
						}
					}
					arr.add(citybean);
					reader.endObject();
				}
                reader.endArray();
            }
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The reader is null only if its constructor threw. An error while closing is printed
			// and does not change the returned list.
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return arr;
	}
	/**
	 * 解析积分榜单
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<FriendsBean> parseRankInfo(String jsonData) {
		// Ranking rows in the key/Value row format, one FriendsBean per row. Name and Avatar are
		// read only so the reader moves past them.
		ArrayList<FriendsBean> arr = new ArrayList<FriendsBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				FriendsBean friendsBean = new FriendsBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if (key.equals("Member")) {
								friendsBean.setU_name(reader.nextString());
							} else if (key.equals("BallType")) {
								friendsBean.setBallType(reader.nextString());
							} else if (key.equals("Integral")) {
								friendsBean.setIntegral(reader.nextString());
							} else if (key.equals("Name")) {
								reader.nextString();
							} else if (key.equals("NickName")) {
								friendsBean.setF_nick(reader.nextString());
							} else if (key.equals("Signature")) {
								friendsBean.setSignature(reader.nextString());
							}else if (key.equals("Avatar")) {
								reader.nextString();
							} else if (key.equals("Ranks")) {
								friendsBean.setRanks(reader.nextString());
							} 
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				arr.add(friendsBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("arr.size()---"+arr.size());
		return arr;
	}
	/**
	 * 解析新的球房列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<RoomBaseBean> parseRoomListNew(String jsonData) {
		// Room rows in the newer key/Value format. Unlike parserRooms, distance is stored as
		// parsed without dividing by 1000, and the room number comes from RoomKey.
		ArrayList<RoomBaseBean> arr = new ArrayList<RoomBaseBean>();
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginArray();
				RoomBaseBean roomBaseBean = new RoomBaseBean();
				while (reader.hasNext()) {
					reader.beginObject();
					String key = "";
					while (reader.hasNext()) {
						if (reader.nextName().equals("Value")) {
							if (key.equals("RoomKey")) {
								roomBaseBean.setLoginRoomNo(reader.nextString());
							} else if (key.equals("RoomName")) {
								roomBaseBean.setLoginRoomName(reader.nextString());
							} else if (key.equals("RoomAddress")) {
								roomBaseBean.setLoginRoomAddr(reader.nextString());
							}else if(key.equals("RoomType")){
								roomBaseBean.setRoomType(reader.nextString());
							}else if(key.equals("distance")){
								String distancetemp = reader.nextString();
								// An empty distance leaves the bean's distance unset. Other text
								// goes through Double.parseDouble, which throws on non-numeric
								// input.
								if(distancetemp!=null&&!distancetemp.equals("")){
									roomBaseBean.setDistance(Double.parseDouble(distancetemp));
								}
							}else if(key.equals("RoomImgs")){
								reader.nextString();
							}else if(key.equals("W")){
								reader.nextString();
							}else if(key.equals("P")){
								reader.nextString();
							}else if(key.equals("E")){
								reader.nextString();
							}else if(key.equals("B")){
								reader.nextString();
							}else if(key.equals("R")){
								reader.nextString();
							}else if(key.equals("A")){
								String a = reader.nextString();
								// Each of the A, C, G and D flags becomes 0 when empty and
								// otherwise the parsed integer: "1" gives 1. Non-numeric text
								// throws NumberFormatException and ends the parse.
								if(a!=null&&!a.equals("")){
									roomBaseBean.setIsActivity(Integer.parseInt(a));
								}else{
									roomBaseBean.setIsActivity(0);
								}
							}else if(key.equals("C")){
								String c = reader.nextString();
								if(c!=null&&!c.equals("")){
									roomBaseBean.setIsCoupon(Integer.parseInt(c));
								}else{
									roomBaseBean.setIsCoupon(0);
								}
							}else if(key.equals("G")){
								String g = reader.nextString();
								if(g!=null&&!g.equals("")){
									roomBaseBean.setIsGame(Integer.parseInt(g));
								}else{
									roomBaseBean.setIsGame(0);
								}
							}else if(key.equals("D")){
								String d = reader.nextString();
								if(d!=null&&!d.equals("")){
									roomBaseBean.setIsDate(Integer.parseInt(d));
								}else{
									roomBaseBean.setIsDate(0);
								}
							}
						}else {
							key = reader.nextString();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				arr.add(roomBaseBean);
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("arr.size()---"+arr.size());
		return arr;
	}
	/**
	 * 解析球房详情
	 * 
	 * @param jsonData
	 * @return
	 */
	public static RoomBaseBean parseRoomDetails(String jsonData) {
		// Reads a single array of key/value objects into one RoomBaseBean. The bean is null only
		// if beginArray fails; a later failure returns it partly filled.
		RoomBaseBean roomBaseBean = null;
		try {
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			reader.beginArray();
			roomBaseBean = new RoomBaseBean();
			while (reader.hasNext()) {
				reader.beginObject();
				String key = "";
				while (reader.hasNext()) {
					if (reader.nextName().equals("Value")) {
						if(key.equals("RoomKey")){
							roomBaseBean.setLoginRoomNo(reader.nextString());
						}else if (key.equals("RoomName")) {
							roomBaseBean.setLoginRoomName(reader.nextString());
						}else if (key.equals("RoomAddress")) {
							roomBaseBean.setLoginRoomAddr(reader.nextString());
						}else if(key.equals("RoomType")){
							roomBaseBean.setRoomType(reader.nextString());
						}else if(key.equals("distance")){
							String distancetemp = reader.nextString();
							if(distancetemp!=null&&!distancetemp.equals("")){
								roomBaseBean.setDistance(Double.parseDouble(distancetemp));
							}
						}else if(key.equals("RoomImgs")){
							reader.nextString();
						}else if(key.equals("RoomTel")){
							roomBaseBean.setNum(reader.nextString());
						}else if(key.equals("RoomMobile")){
							reader.nextString();
						}else if(key.equals("RoomFax")){
							reader.nextString();
						}else if(key.equals("RoomZip")){
							reader.nextString();
						}else if(key.equals("Remark")){
							reader.nextString();
						}else if(key.equals("iOnline")){
							reader.nextString();
						}else if(key.equals("RoomOpen")){
							roomBaseBean.setRoomOpen(reader.nextString());
						}else if(key.equals("RoomDes")){
							roomBaseBean.setRoomDes(reader.nextString());
						}else if(key.equals("RoomServices")){
							roomBaseBean.setRoomServices(reader.nextString());
						}else if(key.equals("iFav")){
							int iFav = 0;
							String sFav = reader.nextString();
							// Only the exact string "1" gives 1. Any other value, "2" or empty
							// included, gives 0; iAtt below follows the same rule.
							if("1".equals(sFav)){
								iFav = 1;
							}
							roomBaseBean.setiFav(iFav);
						}else if(key.equals("iAtt")){
							int iAtt = 0;
							String sAtt = reader.nextString();
							if("1".equals(sAtt)){
								iAtt = 1;
							}
							roomBaseBean.setiAtt(iAtt);
						}
					}else {
						key = reader.nextString();
					}
				}
				reader.endObject();
			}
			reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomBaseBean;
	}
}

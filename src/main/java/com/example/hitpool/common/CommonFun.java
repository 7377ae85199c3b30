/*
 * Static helpers used across the app. Version and patch checks strip the installed versionName to
 * its numeric part, send it through KsoapOpen (a SOAP call carrying a credential header built from
 * properties) and hand any JSON array reply to JsonUtils. Other groups cover input-format checks,
 * contact reading, city and province lookups in a SQLite file under Mapplication.SDPATH, bitmap
 * scaling and conversion, barcodes, clipboard and screenshots. Offline video-set records are read
 * and deleted through the shared DbUtils, and the list queries pass each row through
 * downedVideoSetExists, which checks for a matching file in land/fullvideo/ and may rewrite or
 * delete the row. State is shared through static fields of Mapplication: SDPATH, screen,
 * realUserName, notifyIDList and md5Rel.
 */
package com.example.hitpool.common;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.CheckPatchBean;
import com.example.hitpool.common.bean.CheckUpdateBean;
import com.example.hitpool.common.bean.MobileContractsBean;
import com.example.hitpool.common.bean.OffLineGameBean;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.common.bean.PeopleMsgBean;
import com.example.hitpool.tool.JsonUtils;
import com.example.hitpool.tool.MD5;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.util.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.repackage.ksoap2.transport.AndroidHttpTransport;

public class CommonFun {
	/**
	 * Character set handed to ZXing as the CHARACTER_SET hint when getBarcode encodes text.
	 */
	private final static String CODE = "utf-8";

	/**
	 * Returns null when the version name has no digit, when KsoapOpen reports failure with "4" or
	 * an empty reply, or when the reply is not a JSON array. Example: versionName "V2.3.1-5" has
	 * its first digit at index 1, becomes "2.3.1-5", and "2.3.1" is sent as sVersion along with
	 * iType "2".
	 */
	public static CheckUpdateBean CheckUpdata(Context context) {
		CheckUpdateBean beanRel = null;
		String sAppVer = getVersion(context);
		Pattern pt2;
		int size = sAppVer.length();
		String sTemp = "";
		// The pattern is tested against one character at a time, so here it only asks whether that
		// character is a digit.
		pt2 = Pattern.compile("^[0-9]+$");
		int pos = -1;
		// Finds the index of the first digit so that any letter prefix before the version number
		// is dropped.
		for (int i = 0; i < size; i++) {
			sTemp = sAppVer.substring(i, i + 1);
			Matcher mat = pt2.matcher(sTemp);
			if (mat.matches()) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			sAppVer = sAppVer.substring(pos);
			// Keeps only the part before the first hyphen; anything after it is the patch key that
			// CheckPatchs sends.
			sAppVer = sAppVer.split("-")[0];
			System.out.println("开始去检测update ---");
			LogUtil.getLogUtil().writeLine("开始去检测update ---");
			String Version = "";
			Version = "sVersion";
			// Layout that KsoapOpen expects: endpoint URL, namespace, then method name; the SOAP
			// action is namespace plus method name.
			String[] soap = new String[3];
			soap[0] = "http://203.0.113.10:2080/AppVersionWebService.asmx";
			soap[1] = "http://tempuri.org/";
			soap[2] = "BWS_GetAppVersionInfo";
			// Parameters go in name/value pairs in alternating slots, which is how KsoapOpen reads
			// them.
			String[] arg = new String[4];
			arg[0] = Version;
			arg[1] = sAppVer;
			arg[2] = "iType";
			arg[3] = "2";
			String jsonStr = KsoapOpen(soap, arg, context, "", "");
			System.out.println("检测update json---" + jsonStr);
			LogUtil.getLogUtil().writeLine("检测update json---" + jsonStr);
			// "4" is the failure value from KsoapOpen, so it and an empty reply are rejected
			// before any parsing.
			if (jsonStr != null && !jsonStr.equals("") && !jsonStr.equals("4")
					&& jsonStr.startsWith("[")) {
				beanRel = JsonUtils.parserVersion(jsonStr);
			}
		}
		return beanRel;
	}

	/**
	 * 获取MD5
	 */
	public static String getAPKMD5(String sFile) {
		// Blocks the caller until GetMd5Thread finishes, because join waits for the thread. The
		// result is not returned by the thread itself but read from the static
		// Mapplication.md5Rel, and null is turned into "" there.
		GetMd5Thread getMdtT = new GetMd5Thread(sFile);
		getMdtT.start();
		try {
			getMdtT.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (Mapplication.md5Rel == null) {
			Mapplication.md5Rel = "";
		}
		return Mapplication.md5Rel;
	}

	/**
	 * Same prefix stripping as CheckUpdata, but the hyphen splits the version into a main version
	 * and a patch key. Example: "2.3.1-5" sends version "2.3.1" and patchKey "5", while "2.3.1"
	 * sends patchKey "0". Returns null on no digit, on failure, or on a non-array reply.
	 */
	public static CheckPatchBean[] CheckPatchs(Context context) {
		CheckPatchBean[] beanRel = null;
		String sAppVer = getVersion(context);
		Pattern pt2;
		int size = sAppVer.length();
		String sTemp = "";
		pt2 = Pattern.compile("^[0-9]+$");
		int pos = -1;
		for (int i = 0; i < size; i++) {
			sTemp = sAppVer.substring(i, i + 1);
			Matcher mat = pt2.matcher(sTemp);
			if (mat.matches()) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			sAppVer = sAppVer.substring(pos);
			String sPatchKey = "0";
			String sMainVer = sAppVer.split("-")[0];
			String[] soap = new String[3];
			soap[0] = "http://203.0.113.10:2080/AppVersionWebService.asmx";
			soap[1] = "http://tempuri.org/";
			soap[2] = "BWS_GetAppPatchs";
			if (sAppVer.split("-").length >= 2) {
				sPatchKey = sAppVer.split("-")[1];
			}
			System.out.println("开始去检测patch");
			LogUtil.getLogUtil().writeLine("开始去检测patch");
			String[] arg = new String[4];
			arg[0] = "version";
			arg[1] = sMainVer;
			arg[2] = "patchKey";
			arg[3] = sPatchKey;
			String jsonStr = KsoapOpen(soap, arg, context, "", "");
			System.out.println("检测patch json---" + jsonStr);
			LogUtil.getLogUtil().writeLine("检测patch json---" + jsonStr);
			if (jsonStr != null && !jsonStr.equals("") && !jsonStr.equals("4")
					&& jsonStr.startsWith("[")) {
				List<CheckPatchBean> list = JsonUtils.parserPatchs(jsonStr);
				// Sorting relies on the natural ordering that CheckPatchBean defines, so the
				// returned array comes in that order.
				Collections.sort(list);
				beanRel = list.toArray(new CheckPatchBean[list.size()]);
			}
		}
		return beanRel;
	}

	/**
	 * 将一个双精度类型的时间格式转成日期类型
	 * 
	 * @param source
	 * @return
	 */
	public static String transformDuobleToString(double source) {
		// Treats source as a day count: 25569 is subtracted and the remaining days become
		// milliseconds. Example: 25570.5 gives 1.5 days, or 129,600,000 ms.
		String returnStr = "";
		Date d = new Date();
		// getTimezoneOffset gives minutes as UTC minus local time, so UTC+8 yields -480, or
		// -28,800,000 ms. Adding it cancels the zone shift that format applies later, so the
		// printed wall-clock time is the one computed from source.
		long localOffset = d.getTimezoneOffset() * 60000;
		long eTime = (long) ((source - 25569) * 24 * 3600 * 1000 + localOffset);
		d.setTime(eTime);
		SimpleDateFormat usDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		returnStr = usDf.format(d);
		String now = usDf.format(new Date());
		String oldDay = returnStr.split(" ")[0];
		String nowDay = now.split(" ")[0];
		return returnStr;
	};

	// 验证手机号码
	public static boolean checkNum(String num) {
		Pattern pt;
		String Num = num;
		if (Num.startsWith("+")) {
			if (Num.substring(0, 3).equals("+86")) {
				Num = Num.substring(3).trim();
			} else {
				return false;
			}
		}
		if (Num.length() < 11 || Num.length() > 11) {
			return false;
		}
		String pre = Num.substring(0, 3);
		try {
			// The * would also accept an empty string, but the length check above has already
			// fixed the length at 11.
			pt = Pattern.compile("^[0-9]*$");
			Matcher mat = pt.matcher(Num);
			if (mat.matches()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 验证UP号码
	public static boolean checkUP(String up) {
		Pattern pt;
		if (up.length() > 11) {
			return false;
		}
		try {
			pt = Pattern.compile("^[0-9]*$");
			Matcher mat = pt.matcher(up);
			if (mat.matches()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * An empty string returns true, since the pattern allows zero digits.
	 */
	public static boolean isNum(String strings) {
		Pattern pt;
		try {
			pt = Pattern.compile("^[0-9]*$");
			Matcher mat = pt.matcher(strings);
			return mat.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 验证验证码
	public static boolean checkYZM(String yzm) {
		Pattern pt;
		if (yzm.length() < 4 || yzm.length() > 4) {
			return false;
		}
		try {
			pt = Pattern.compile("^[A-Za-z0-9]+$");
			Matcher mat = pt.matcher(yzm);
			if (mat.matches()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 验证密码
	public static boolean checkPW(String pw) {
		Pattern pt;
		try {
			pt = Pattern.compile("[A-Za-z0-9]{6,}");
			Matcher mat = pt.matcher(pw);
			return mat.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 是否全为英文字母
	public static boolean isEnglish(String strings) {
		Pattern pt;
		try {
			pt = Pattern.compile("^[A-Za-z]+$");
			Matcher mat = pt.matcher(strings);
			return mat.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 检查 昵称
	public static boolean checkNickname(String str) {
		if (str.length() < 4) {
			return false;
		}
		try {
			Pattern pt;
			pt = Pattern.compile("[^%&',;=?$\\x22]+");
			Matcher mat = pt.matcher(str);
			return mat.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 验证 邮箱
	public static boolean checkEmail(String str) {
		Pattern pt;
		try {
			pt = Pattern.compile("^([-_]?[a-zA-Z0-9]++)*+@([-_]?[a-zA-Z0-9]++)++[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");
			Matcher mat = pt.matcher(str);
			return mat.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Shows a dialog with the launcher icon and a fixed reminder title. A button is added only
	 * when its label is non-empty and its listener is non-null, so with neither button only code
	 * can close the dialog, because the key listener below swallows the back key.
	 */
	public static void createProgressDioDialog(Context context, String msg,
			String NegativeStr, DialogInterface.OnClickListener NegativeOn,
			String PositiveStr, DialogInterface.OnClickListener PositiveOn) {
		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(context);
		diaBuilder.setIcon(R.drawable.ic_launcher);
		diaBuilder.setTitle(context.getString(R.string.xm_remind));
		diaBuilder.setMessage(msg);
		if (NegativeStr != null && !NegativeStr.equals("")
				&& NegativeOn != null) {
			diaBuilder.setNegativeButton(NegativeStr, NegativeOn);
		}
		if (PositiveStr != null && !PositiveStr.equals("")
				&& PositiveOn != null) {
			diaBuilder.setPositiveButton(PositiveStr, PositiveOn);
		}
		// 屏蔽返回键
		diaBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {
				// Returning true marks the key as handled, so the default cancel-on-back never
				// runs; every other key returns false and keeps its default handling.
				return keyCode == 4;
			}
		});
		diaBuilder.show();
	}

	/**
	 * 通过KSOAP调用WebService
	 * 
	 * @param soap
	 *            (0:请求地址;1:命名空间;2：方法名)
	 * @param args
	 *            为需要传递的参数
	 * @param context
	 * @param uriLPWn
	 *            为空时使用配置中的值
	 * @param uriLPWd
	 *            为空时使用配置中的值
	 * @return 返回结果，出错时为"4"
	 * */
	public static String KsoapOpen(String[] soap, String[] args,
			Context context, String uriLPWn, String uriLPWd) {
		// The SOAP header is one element, named from the CredentialSoapHeader property, holding
		// two children. uriLPWn replaces the first child's element name, and uriLPWd replaces its
		// text. The second child's name and text always come from properties.
		String SOAP_ACTION = soap[1] + soap[2];
		String result = "";
		Element[] emS = new Element[1];
		emS[0] = new Element().createElement(soap[1], ReadProperties
				.getVelue(Mapplication.getContext(), "CredentialSoapHeader"));
		String UNSOAP = ReadProperties.getVelue(Mapplication.getContext(),
				"webPUName");
		if (uriLPWn != null && !uriLPWn.equals("")) {
			UNSOAP = uriLPWn;
		}
		String USWD = ReadProperties.getVelue(Mapplication.getContext(),
				"WEBUSERNAME");
		if (uriLPWd != null && !uriLPWd.equals("")) {
			USWD = uriLPWd;
		}
		Element emSUN = new Element().createElement(soap[1], UNSOAP);
		emSUN.addChild(Node.TEXT, USWD);
		emS[0].addChild(Node.ELEMENT, emSUN);
		Element emSP = new Element().createElement(soap[1], ReadProperties
				.getVelue(Mapplication.getContext(), "webPPwd"));
		emSP.addChild(Node.TEXT, ReadProperties.getVelue(
				Mapplication.getContext(), "WEBPASSWORD"));
		emS[0].addChild(Node.ELEMENT, emSP);
		SoapObject soapObject = new SoapObject(soap[1], soap[2]);
		// Steps by two to read name/value pairs. An odd-length args makes args[i + 1] run past the
		// end.
		for (int i = 0; i < args.length; i++, i++) {
			soapObject.addProperty(args[i], args[i + 1]);
		}
		// The endpoint goes through toSetHost, so the hitpool.host system property can point every
		// call at another host.
		AndroidHttpTransport ht = new AndroidHttpTransport(toSetHost(soap[0]));
		ht.debug = true;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.headerOut = emS;
		envelope.bodyOut = soapObject;
		// dotNet makes ksoap2 encode the request in the style that .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			ht.call(SOAP_ACTION, envelope);
			// The response object is turned into its string form. A null response leaves "", and
			// any exception returns "4", so callers have to check for both.
			Object obj = envelope.getResponse();
			if (obj != null) {
				result = obj + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "4";
		}
		return result;
	}

	/** The URL with its host replaced by the setting hitpool.host when that is set; the port stays. */
	public static String toSetHost(String url) {
		String host = System.getProperty("hitpool.host");
		if (host != null && !host.equals("")) {
			url = url.replaceFirst("//[^:/]+", "//" + host);
		}
		return url;
	}

	/**
	 * XORs each character with '1' ^ '3', which flips one bit: 'a' becomes 'c' and 'c' becomes
	 * 'a'. Running it twice gives back the input. A null input throws, because toCharArray is
	 * called on it.
	 */
	public static String KL(String inStr) {
		char[] a = inStr.toCharArray();
		for (int i = 0; i < a.length; i++) {
			a[i] = (char) (a[i] ^ '1' ^ '3');
		}
		String k = new String(a);
		return k;
	}

	/**
	 * Same character transform as KL, but null or empty input returns "" instead of being
	 * processed.
	 */
	public static String JM(String inStr) {
		if (inStr == null || inStr.equals("")) {
			return "";
		}
		char[] a = inStr.toCharArray();
		for (int i = 0; i < a.length; i++) {
			a[i] = (char) (a[i] ^ '1' ^ '3');
		}
		String k = new String(a);
		return k;
	}

	/**
	 * The context must be a ContextWrapper, since it is cast to one. The package's launch intent
	 * is started with FLAG_ACTIVITY_CLEAR_TOP, so if that activity already runs in the task, the
	 * activities above it are finished.
	 */
	public static void reStart(Context context) {
		Intent i = ((ContextWrapper) context).getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(
						((ContextWrapper) context).getBaseContext()
								.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */

	public static String getVersion(Context context) {
		// Returns the manifest versionName, or null if the package lookup throws. CheckUpdata and
		// CheckPatchs use it as their starting point.
		String version = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return version;
	}

	// 得到手机通讯录联系人信息
	public static List<MobileContractsBean> GetPhoneContacts(Context mContext,
			int iType) {
		String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,
				Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID, Phone.LABEL };
		// These indexes must follow the order of PHONES_PROJECTION; reordering the projection
		// without updating them reads the wrong columns.
		final int PHONES_DISPLAY_NAME_INDEX = 0;
		final int PHONES_NUMBER_INDEX = 1;
		final int PHONES_PHOTO_ID_INDEX = 2;
		final int PHONES_CONTACT_ID_INDEX = 3;

		ContentResolver resolver = mContext.getContentResolver();
		List<String> phoneLists = new ArrayList<String>();
		List<MobileContractsBean> MobileContractsBeanList = new ArrayList<MobileContractsBean>();
		switch (iType) {
		case 0: {
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);
					Long contactid = phoneCursor
							.getLong(PHONES_CONTACT_ID_INDEX);
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					if (!phoneLists.contains(phoneNumber)) {
						phoneLists.add(phoneNumber);
						MobileContractsBean bean = new MobileContractsBean();
						bean.setMobile(phoneNumber);
						bean.setName(contactName);
						MobileContractsBeanList.add(bean);
					}
				}
				phoneCursor.close();
			}
			break;
		}
			// 得到手机SIM卡联系人人信息
		case 1: {
			Uri uri = Uri.parse("content://icc/adn");
			Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null,
					null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);
					if (!phoneLists.contains(phoneNumber)) {
						phoneLists.add(phoneNumber);
						MobileContractsBean bean = new MobileContractsBean();
						bean.setMobile(phoneNumber);
						bean.setName(contactName);
						MobileContractsBeanList.add(bean);
					}
				}
				phoneCursor.close();
			}
			break;
		}
			// 得到手机和SIM卡联系人人信息
		case 2: {
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);
					Long contactid = phoneCursor
							.getLong(PHONES_CONTACT_ID_INDEX);
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					if (!phoneLists.contains(phoneNumber)) {
						phoneLists.add(phoneNumber);
						MobileContractsBean bean = new MobileContractsBean();
						bean.setMobile(phoneNumber);
						bean.setName(contactName);
						MobileContractsBeanList.add(bean);
					}
				}
				phoneCursor.close();
			}
			Uri uri = Uri.parse("content://icc/adn");
			phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
					null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);
					if (!phoneLists.contains(phoneNumber)) {
						phoneLists.add(phoneNumber);
						MobileContractsBean bean = new MobileContractsBean();
						bean.setMobile(phoneNumber);
						bean.setName(contactName);
						MobileContractsBeanList.add(bean);
					}
				}
				phoneCursor.close();
			}
			break;
		}
		}
		return MobileContractsBeanList;
	}

	/**
	 * Turns null into "" so callers can call equals and other methods without a null check.
	 */
	public static String getString(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Anything other than the two exact names, including unknown values, maps to "s"; a null
	 * argument throws on equals.
	 */
	public static String GetShortForBallType(String sBallType) {
		return sBallType.equals("EightBalls") ? "8" : sBallType
				.equals("NineBalls") ? "9" : "s";
	}

	public static String GetChineseShortForBallType(String sBallType) {
		return sBallType.equals("EightBalls") ? "八球" : sBallType
				.equals("NineBalls") ? "九球" : "斯诺克";
	}

	/**
	 * Ranks 1 to 3 get their own titles; any other value is printed as a number, so 5 gives "第5名"
	 * and 0 gives "第0名".
	 */
	public static String GetNameFromPrize(int iRank) {
		return iRank == 1 ? "冠军" : iRank == 2 ? "亚军" : iRank == 3 ? "季军"
				: "第" + iRank + "名";
	}

	/**
	 * The pattern multiplies by 100 and keeps two decimals, so 0.5 gives "50.00%" and 1 gives
	 * "100.00%".
	 */
	public static String GetPercentFromFloat(double input) {
		DecimalFormat df = new DecimalFormat("0.00%");//格式化小数 
		String r = df.format(input);
		return r;
	}


	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
		// 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// The inverse of dip2px with the same rounding: at density 1.5, 100 px gives 66.67 + 0.5,
		// cast to 67 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// 如果只是获取一个地区名称，则传市名称编号
	public static String GetCityNameByNo(String sCityNo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sRel = "";
		String sCityName = "";
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/"
					+ "xm_database", null);
			String sql = "select * from City where sCityNo=?";
			cursor = db.rawQuery(sql, new String[] { sCityNo });
			while (cursor.moveToNext()) {
				sCityName = getString(cursor.getString(cursor
						.getColumnIndex("sCityName")));
			}
			sRel = sCityName;
		} catch (Exception e) {
			Log.e("getareadetail", "查询城市名称出错");
			e.printStackTrace();
			sRel = sCityName;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sRel;
	}

	// 如果只是获取一个地区名称，则传市名称编号,返回省名称名称
	public static String GetProvinceNameByNo(String sCityNo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sRel = "";
		String sProvinceNo = "";
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/"
					+ "xm_database", null);
			String sql = "select * from City where sCityNo=?";
			cursor = db.rawQuery(sql, new String[] { sCityNo });
			while (cursor.moveToNext()) {
				sProvinceNo = getString(cursor.getString(cursor
						.getColumnIndex("sProvinceNo")));
			}
			// The first cursor is closed before the variable is reused, because finally can only
			// close the one the variable holds at the end.
			cursor.close();
			sql = "select * from Province where sProvinceNo=?";
			cursor = db.rawQuery(sql, new String[] { sProvinceNo });
			while (cursor.moveToNext()) {
				sRel = getString(cursor.getString(cursor
						.getColumnIndex("sProvinceName")));
			}
		} catch (Exception e) {
			Log.e("getareadetail", "查询省份信息出错");
			e.printStackTrace();
			sRel = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sRel;
	}

	// 是否是省
	public static boolean ExistsInProvince(String sNo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean bRel = false;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/"
					+ "xm_database", null);
			String sql = "select * from Province where sProvinceNo=?";
			cursor = db.rawQuery(sql, new String[] { sNo });
			while (cursor.moveToNext()) {
				bRel = true;
				break;
			}
		} catch (Exception e) {
			Log.e("getareadetail", "查询是否是省出错");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return bRel;
	}

	// 取该省下的第一个市编号
	public static String GetCityByProvince(String sNo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sRel = "";
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/"
					+ "xm_database", null);
			String sql = "select * from City where sProvinceNo=?";
			cursor = db.rawQuery(sql, new String[] { sNo });
			while (cursor.moveToNext()) {
				sRel = getString(cursor.getString(cursor
						.getColumnIndex("sCityNo")));
				break;
			}
		} catch (Exception e) {
			Log.e("getareadetail", "查询是否是省出错");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sRel;
	}

	// 获取4位数随机
	public static String getRondomNums() {
		// Math.random() is in [0, 1), so 8999 times it plus 1000, rounded, lands in 1000–9999.
		// Because of rounding, the two end values come up half as often as the others.
		return Math.round(Math.random() * (9999 - 1000) + 1000) + "";
	}

	/**
	 * postScale takes the x factor first, so lenrate scales width and widrate scales height. The
	 * final true turns on filtering while scaling. Android may return the same bitmap when the
	 * matrix changes nothing.
	 */
	public static Bitmap big(Bitmap bitmap, float lenrate, float widrate) {
		Matrix matrix = new Matrix();
		matrix.postScale(lenrate, widrate);
		// 缩放原图
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
	
	
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Intrinsic sizes are -1 for drawables without one, such as plain colour drawables;
		// createBitmap then throws. drawable2Bitmap instead catches this and returns null.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Opaque drawables need no alpha channel, so they use RGB_565 at 2 bytes per pixel instead
		// of 4.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		//注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
	/**
	 * Decodes the file only when it is larger than size KB; smaller files, and missing files
	 * (length 0), return null. A scale of 0 means pick a sample size from the screen. The result
	 * is checked against size KB in decoded bytes, not file bytes, and the sample size doubles
	 * until it fits or decoding fails.
	 */
	public static Bitmap scaleBitmap(String path, final int size,
			final int scale) {
		final File file = new File(path);
		if (file.length() > size * 1024) {
			InputStream ist = null;
			InputStream istC = null;
			int faS = scale;
			try {
				ist = new FileInputStream(path);
				// Two streams are opened because the bounds-only decode consumes the first one.
				istC = new FileInputStream(path);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				Bitmap checkBitmap = BitmapFactory.decodeStream(ist, null,
						opts);
				int cHeigth = opts.outHeight;
				int cWidth = opts.outWidth;
				opts.inJustDecodeBounds = false;
				if (faS == 0) {
					// Example: a 3000×4000 image on a 1080×1920 screen gives (2 + 2) / 2 = 2. An
					// image smaller than the screen gives 0, which becomes 2. This only runs on
					// the first call, since retries pass a doubled, non-zero scale.
					faS = (cWidth / Mapplication.screen[0] + cHeigth
							/ Mapplication.screen[1]) / 2;
					if (faS == 0) {
						faS = faS + 2;
					}
				}
				opts.inTempStorage = new byte[100 * 1024];
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				// BitmapFactory rounds inSampleSize down to a power of two, so 3 samples like 2.
				opts.inSampleSize = faS;
				opts.inInputShareable = true;
				Bitmap rBitmap = BitmapFactory.decodeStream(istC, null,
						opts);
				if (rBitmap == null) {
					return null;
				}
				// RGB_565 uses 2 bytes per pixel, so with size 100 the decoded image must stay
				// within 51,200 pixels or the call repeats at twice the sample size.
				if (getBitmapSize(rBitmap) > size * 1024) {
					rBitmap = scaleBitmap(path, size, faS * 2);
				}
				return rBitmap;
			} catch (FileNotFoundException e) {
			} catch (OutOfMemoryError e) {
				// On an out-of-memory error the call retries at twice the sample size. The outer
				// streams are closed in finally once the retry returns.
				return scaleBitmap(path, size, faS * 2);
			} catch (UndeclaredThrowableException e) {
			} finally {
				try {
					ist.close();
					istC.close();
				} catch (Exception eio) {
					eio.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Reads the whole stream into memory first and counts the bytes; a read error closes the
	 * stream and returns null. At or below size KB, the image is decoded at full size and the
	 * caller's stream is left open. Above it, the same bounds, sample-size and doubling steps as
	 * the file version run, and the stream is closed in finally.
	 */
	public static Bitmap scaleBitmap(InputStream is, final int size,
			final int scale) {
		int readLen = 0;
		int count = 0;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 缓冲流读取循环截取
			while ((readLen = is.read(buffer)) != -1) {
				count = count + readLen;
				baos.write(buffer, 0, readLen);
			}
			baos.flush();
		} catch (Exception e) {
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		InputStream ist = new ByteArrayInputStream(baos.toByteArray());
		Bitmap rBitmap = null;

		if (count > size * 1024) {
			// Three in-memory streams over the same bytes serve the bounds pass, the real decode,
			// and one retry, because each decode consumes its stream.
			InputStream istC = new ByteArrayInputStream(baos.toByteArray());
			InputStream istsa = new ByteArrayInputStream(baos.toByteArray());
			int faS = scale;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				Bitmap checkBitmap = BitmapFactory.decodeStream(ist, null,
						opts);
				int cHeigth = opts.outHeight;
				int cWidth = opts.outWidth;
				opts.inJustDecodeBounds = false;
				if (faS == 0) {
					faS = (cWidth / Mapplication.screen[0] + cHeigth
							/ Mapplication.screen[1]) / 2;
					if (faS == 0) {
						faS = faS + 2;
					}
				}
				opts.inTempStorage = new byte[100 * 1024];
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inSampleSize = faS;
				opts.inInputShareable = true;

				rBitmap = BitmapFactory.decodeStream(istC, null, opts);
				if (rBitmap == null) {
					return null;
				}
				System.out.println("nnnn" + getBitmapSize(rBitmap));
				if (getBitmapSize(rBitmap) > size * 1024) {
					// The retry gets istsa, which still holds all the bytes; the recursive call
					// reads it fully and closes it.
					rBitmap = scaleBitmap(istsa, size, faS * 2);
				}
				return rBitmap;
			} catch (OutOfMemoryError e) {
				return scaleBitmap(istsa, size, faS * 2);
			} catch (UndeclaredThrowableException e) {
				return null;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			rBitmap = BitmapFactory.decodeStream(ist);
		}
		return rBitmap;
	}

	/**
	 * Both branches give the decoded pixel bytes. Example: 100×50 in ARGB_8888 has 400 row bytes,
	 * times 50 = 20,000.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 获取手机当前的IMEI串号码
	 * @return 手机IMEI串号码
	 */
	public static String getIMEI() {
		String phoneDH = "";
		TelephonyManager telephonemanage = (TelephonyManager) Mapplication
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			phoneDH = telephonemanage.getDeviceId();
		} catch (Exception e) {
		}
		return phoneDH;
	}


	/**
	 * Returns the first stored row whose sId matches. No row makes get(0) fail, and that failure,
	 * like any database error, becomes null.
	 */
	public static PeopleMsgBean getMsgBean(String sNo) {
		DbUtils db = Mapplication.getDbUtils();
		PeopleMsgBean rbean;
		try {
			rbean = db.findAll(
					Selector.from(PeopleMsgBean.class).where("sId", "=", sNo))
					.get(0);
		} catch (Exception e) {
			rbean = null;
		}
		return rbean;
	}

	/**
	 * Returns 0 when no row existed and one is inserted (insert errors are ignored), and 1 when
	 * head URL and nickname both match. It returns 2 for a changed head, 3 for a changed nickname
	 * and 4 for both. For 2–4 the row is updated and a peoplemsgchanged broadcast carries
	 * changetype and the bean. Update errors are swallowed, so the broadcast goes out even when
	 * the save fails.
	 */
	public static int PeopleMsgCompareDb(String sId, String sHead, String sNName) {
		int iRel = 0;
		PeopleMsgBean beanIn = CommonFun.getMsgBean(sId);
		if (beanIn == null) {
			try {
				beanIn = new PeopleMsgBean();
				beanIn.setSHeadURL(sHead);
				beanIn.setSId(sId);
				beanIn.setSNickName(sNName);
				Mapplication.getDbUtils().save(beanIn);
			} catch (Exception ee) {
			}
		} else {
			String sOldImage = Mapplication.SDPATH
					+ "land/qz_img/"
					+ MD5.getMD5(beanIn.getSHeadURL());
			String sOldImageUrl = beanIn.getSHeadURL();
			String sOldNName = beanIn.getSNickName();
			if (sOldImageUrl.equals(sHead) && sOldNName.equals(sNName)) {
				iRel = 1;
			} else {
				if (!sOldImageUrl.equals(sHead) && sOldNName.equals(sNName)) {// 更换了头像
					iRel = 2;
					try {
						beanIn.setSHeadURL(sHead);
						Mapplication.getDbUtils().update(beanIn);
					} catch (Exception e) {
					}
					Intent intent = new Intent(
							"com.example.myxingmeng.peoplemsgchanged");
					intent.putExtra("changetype", iRel);
					intent.putExtra("bean", beanIn);
					Mapplication.getContext().sendBroadcast(intent);
				} else if (sOldImageUrl.equals(sHead)
						&& !sOldNName.equals(sNName)) {// 更换了昵称
					iRel = 3;
					try {
						beanIn.setSNickName(sNName);
						Mapplication.getDbUtils().update(beanIn);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(
							"com.example.myxingmeng.peoplemsgchanged");
					intent.putExtra("changetype", iRel);
					intent.putExtra("bean", beanIn);
					Mapplication.getContext().sendBroadcast(intent);
				} else {// 头像和昵称都更换了
					// Reached only when both fields differ, since every single-field difference
					// was handled above.
					iRel = 4;
					try {
						beanIn.setSHeadURL(sHead);
						beanIn.setSNickName(sNName);
						Mapplication.getDbUtils().update(beanIn);
					} catch (Exception e) {
					}
					Intent intent = new Intent(
							"com.example.myxingmeng.peoplemsgchanged");
					intent.putExtra("changetype", iRel);
					intent.putExtra("bean", beanIn);
					Mapplication.getContext().sendBroadcast(intent);
				}
			}
		}
		return iRel;
	}

	/**
	 * Drawable → Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// Same conversion as drawableToBitmap, but any exception, such as a drawable without an
		// intrinsic size, gives null instead of propagating.
		Bitmap bitmap;
		try {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * PNG is lossless, so Android ignores quality here. The whole encoded image is kept in memory
	 * behind the returned stream.
	 */
	public static InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}
	
/**
 * Bitmap → Drawable
 * @param bitmap
 * @return
 */
public static Drawable bitmap2Drawable(Bitmap bitmap) {
  // This constructor takes no Resources, so the drawable keeps the bitmap's own density rather
  // than the screen's.
  @SuppressWarnings("deprecation")
  BitmapDrawable bd = new BitmapDrawable(bitmap);
  Drawable d = (Drawable) bd;
  return d;
}

	
	

	/**
	 * type 3 returns true without checking. A null bean returns false. For status "1"–"3",
	 * land/fullvideo/ is searched for a file split by "_" into exactly six parts: room id, game
	 * number, and "第<setNo>盘.ts" last. Example: "R1_G7_a_b_c_第2盘.ts" matches room R1, game G7, set
	 * 2, and its length is stored as range. With no file, type 0 resets the row to status "4" and
	 * keeps it (true). Type 2 does the same but returns false, type 1 deletes the row, and other
	 * types change nothing and return false.
	 */
	public static boolean downedVideoSetExists(OffLineSetBean bean, int type) {
		boolean bRel = false;
		if (type == 3) {
			bRel = true;
		} else {
			DbUtils db = Mapplication.getDbUtils();
			if (bean == null) {
				bRel = false;
			} else {
				String sSDCardDir = Mapplication.SDPATH
						+ "land/fullvideo/";
				String sGameNo = bean.getGameNo();
				String sSetNo = bean.getSetNo();
				String sRoomId = bean.getRoomId();
				if (bean.getStatus().equals("1")
						|| bean.getStatus().equals("2")
						|| bean.getStatus().equals("3")) {
					try {
						File file = new File(sSDCardDir);
						if (file.isDirectory()) {
							// listFiles can return null, for example on an I/O error; the
							// resulting exception is swallowed by the empty catch and the set
							// counts as not found.
							File[] fileS = file.listFiles();
							for (int i = 0; i < fileS.length; i++) {
								File fileT = fileS[i];
								String sTempName = fileT.getName();
								System.out.println(sTempName);
								String[] stA = sTempName.split("_");
								if (stA.length == 6 && stA[0].equals(sRoomId)
										&& stA[1].equals(sGameNo)
										&& stA[5].equals("第" + sSetNo + "盘.ts")) {
									bean.setRange(fileT.length());
									bRel = true;
									break;
								}
							}
						}
					} catch (Exception ue) {
					}
				}
				if (!bRel) {
					if (type == 0) {
						bRel = true;
						try {
							bean.setPercent(0);
							bean.setRange(0);
							bean.setStatus("4");
							Mapplication.WriteDb(bean, 1, "");
						} catch (Exception e) {
						}
					} else if (type == 1) {
						try {
							db.delete(
									OffLineSetBean.class,
									WhereBuilder
											.b("gameNo", "=", sGameNo)
											.and("setNo", "=", sSetNo)
											.and("userId", "=",
													Mapplication.realUserName)
											.and("roomId", "=", sRoomId));
						} catch (Exception e) {
						}
					} else if (type == 2) {
						try {
							bean.setPercent(0);
							bean.setRange(0);
							bean.setStatus("4");
							Mapplication.WriteDb(bean, 1, "");
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return bRel;
	}

	/**
	 * For status "1"–"3", the first matching video file is deleted. Then the database rows
	 * matching room, game, set, status and current user are deleted. bRel starts true, so the rows
	 * are deleted even when no file was found. It ends false only if scanning or the database
	 * delete threw.
	 */
	public static boolean DelOffLineSet(String sRoomId, String sGameNo,
			String sSetNo, String sStatus) {
		boolean bRel = true;
		DbUtils db = Mapplication.getDbUtils();
		// Status "0" and "4" do no file work, and neither does any other status; all of them go
		// straight to the database delete.
		if (sStatus.equals("0")) {

		} else if (sStatus.equals("1") || sStatus.equals("2")
				|| sStatus.equals("3")) {
			String sSDCardDir = Mapplication.SDPATH
					+ "land/fullvideo/";
			try {
				File file = new File(sSDCardDir);
				if (file.isDirectory()) {
					File[] fileS = file.listFiles();
					for (int i = 0; i < fileS.length; i++) {
						File fileT = fileS[i];
						String sTempName = fileT.getName();
						String[] stA = sTempName.split("_");
						if (stA.length == 6 && stA[0].equals(sRoomId)
								&& stA[1].equals(sGameNo)
								&& stA[5].equals("第" + sSetNo + "盘.ts")) {
							bRel = true;
							fileT.delete();
							break;
						}
					}
				}
			} catch (Exception ue) {
				bRel = false;
			}
		} else if (sStatus.equals("4")) {

		}
		if (bRel) {
			try {
				db.delete(
						OffLineSetBean.class,
						WhereBuilder.b("gameNo", "=", sGameNo)
								.and("setNo", "=", sSetNo)
								.and("userId", "=", Mapplication.realUserName)
								.and("status", "=", sStatus)
								.and("roomId", "=", sRoomId));
			} catch (Exception e) {
				bRel = false;
			}
		}
		return bRel;
	}

	/**
	 * The first game row for this room and game number that belongs to Mapplication.realUserName.
	 * No row or any error gives null.
	 */
	public static OffLineGameBean getOffLineGameBean(String sRoomId,
			String sGameNo) {
		DbUtils db = Mapplication.getDbUtils();
		OffLineGameBean offLineSet;
		try {
			offLineSet = db.findAll(
					Selector.from(OffLineGameBean.class).where("gameNo", "=", sGameNo)
							.and("userId", "=", Mapplication.realUserName)
							.and("roomId", "=", sRoomId)).get(0);
		} catch (Exception e) {
			offLineSet = null;
		}
		return offLineSet;
	}

	/**
	 * Looks a set up by its database id. No row or any error gives null.
	 */
	public static OffLineSetBean getOffLineSetBean(int iId) {
		DbUtils db = Mapplication.getDbUtils();
		OffLineSetBean offLineSet;
		try {
			offLineSet = db.findAll(
					Selector.from(OffLineSetBean.class).where("id", "=", iId))
					.get(0);
		} catch (Exception e) {
			offLineSet = null;
		}
		return offLineSet;
	}

	/**
	 * Matches on all five fields, the user being realUserName. No row or any error gives null.
	 */
	public static OffLineSetBean getOffLineSetBean(String sRoomId,
			String sGameNo, String sSetNo, String getStatus) {
		DbUtils db = Mapplication.getDbUtils();
		OffLineSetBean offLineSet;
		try {
			offLineSet = db.findAll(
					Selector.from(OffLineSetBean.class).where("gameNo", "=", sGameNo)
							.and("setNo", "=", sSetNo)
							.and("userId", "=", Mapplication.realUserName)
							.and("status", "=", getStatus)
							.and("roomId", "=", sRoomId)).get(0);
		} catch (Exception e) {
			offLineSet = null;
		}
		return offLineSet;
	}

	/**
	 * An empty sGameNo, sRoomId or realUserName drops that filter. Rows are ordered newest time
	 * first, then setNo. limit and offset apply in SQL before downedVideoSetExists filters, so a
	 * page can come back shorter than limit even when later rows exist. Depending on type, that
	 * filter may also rewrite or delete rows. A null or empty query result is returned as is, and
	 * any exception gives null.
	 */
	public static List<OffLineSetBean> getOffLineSetBean(String sRoomId,
			String sGameNo, String sStatus, int type, int limit, int offset) {
		List<OffLineSetBean> lists = null;
		DbUtils db = Mapplication.getDbUtils();
		List<OffLineSetBean> TinLists = null;
		if (sGameNo.equals("")) {
			try {
				if (sRoomId.equals("")) {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("status", "=", sStatus)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
					} else {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("userId", "=",
												Mapplication.realUserName)
										.and("status", "=", sStatus)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
					}
				} else {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("status", "=", sStatus)
										.and("roomId", "=", sRoomId)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
					} else {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("userId", "=",
												Mapplication.realUserName)
										.and("status", "=", sStatus)
										.and("roomId", "=", sRoomId)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
					}
				}
				if (TinLists != null && TinLists.size() > 0) {
					int iSize = TinLists.size();
					lists = new ArrayList<OffLineSetBean>();
					for (int i = 0; i < iSize; i++) {
						boolean bSetExistsInSD = downedVideoSetExists(
								TinLists.get(i), type);
						if (bSetExistsInSD) {
							lists.add(TinLists.get(i));
						}
					}
				}else{
					lists=TinLists;
				}
			} catch (Exception e) {
				lists = null;
			}
		} else {
			try {
				if (sRoomId.equals("")) {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("gameNo", "=", sGameNo)
										.and("status", "=", sStatus)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
					} else {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("gameNo", "=", sGameNo)
										.and("userId", "=",
												Mapplication.realUserName)
										.and("status", "=", sStatus)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
					}
				} else {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("gameNo", "=", sGameNo)
										.and("status", "=", sStatus)
										.and("roomId", "=", sRoomId)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
					} else {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("gameNo", "=", sGameNo)
										.and("userId", "=",
												Mapplication.realUserName)
										.and("status", "=", sStatus)
										.and("roomId", "=", sRoomId)
										.orderBy("time desc,setNo")
										.limit(limit).offset(offset));
						// Prints the SQL text that the same selector builds, only for the fully
						// filtered case.
						System.out.println("sql语句:="+
								Selector
								.from(OffLineSetBean.class)
								.where("gameNo", "=", sGameNo)
								.and("userId", "=",
										Mapplication.realUserName)
								.and("status", "=", sStatus)
								.and("roomId", "=", sRoomId)
								.orderBy("time desc,setNo")
								.limit(limit).offset(offset));
					}
				}
				if (TinLists != null && TinLists.size() > 0) {
					int iSize = TinLists.size();
					lists = new ArrayList<OffLineSetBean>();
					for (int i = 0; i < iSize; i++) {
						boolean bSetExistsInSD = downedVideoSetExists(
								TinLists.get(i), type);
						if (bSetExistsInSD) {
							lists.add(TinLists.get(i));
						}
					}
				}else{
					lists=TinLists;
				}
			} catch (Exception e) {
				lists = null;
			}
		}
		return lists;
	}

	/**
	 * The same filtering and per-row file check as the paged version, but with no ordering, limit
	 * or offset.
	 */
	public static List<OffLineSetBean> getOffLineSetBean(String sRoomId,
			String sGameNo, String sStatus, int type) {
		List<OffLineSetBean> lists = null;
		DbUtils db = Mapplication.getDbUtils();
		List<OffLineSetBean> TinLists = null;
		if (sGameNo.equals("")) {
			try {
				if (sRoomId.equals("")) {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db.findAll(Selector
								.from(OffLineSetBean.class)
								.where("status", "=", sStatus));
					} else {
						TinLists = db.findAll(Selector
								.from(OffLineSetBean.class)
								.where("userId", "=",
										Mapplication.realUserName)
								.and("status", "=", sStatus));
					}
				} else {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("status", "=", sStatus)
										.and("roomId", "=", sRoomId));
					} else {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("userId", "=",
												Mapplication.realUserName)
										.and("status", "=", sStatus)
										.and("roomId", "=", sRoomId));
					}
				}
				if (TinLists != null && TinLists.size() > 0) {
					int iSize = TinLists.size();
					lists = new ArrayList<OffLineSetBean>();
					for (int i = 0; i < iSize; i++) {
						boolean bSetExistsInSD = downedVideoSetExists(
								TinLists.get(i), type);
						if (bSetExistsInSD) {
							lists.add(TinLists.get(i));
						}
					}
				}else{
					lists=TinLists;
				}
			} catch (Exception e) {
				lists = null;
			}
		} else {
			try {
				if (sRoomId.equals("")) {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db.findAll(Selector
								.from(OffLineSetBean.class)
								.where("gameNo", "=", sGameNo)
								.and("status", "=", sStatus));
					} else {
						TinLists = db.findAll(Selector
								.from(OffLineSetBean.class)
								.where("gameNo", "=", sGameNo)
								.and("userId", "=",
										Mapplication.realUserName)
								.and("status", "=", sStatus));
					}
				} else {
					if (Mapplication.realUserName.equals("")) {
						TinLists = db.findAll(Selector
								.from(OffLineSetBean.class)
								.where("gameNo", "=", sGameNo)
								.and("status", "=", sStatus)
								.and("roomId", "=", sRoomId));
					} else {
						TinLists = db
								.findAll(Selector
										.from(OffLineSetBean.class)
										.where("gameNo", "=", sGameNo)
										.and("userId", "=",
												Mapplication.realUserName)
										.and("status", "=", sStatus)
										.and("roomId", "=", sRoomId));
					}
				}
				if (TinLists != null && TinLists.size() > 0) {
					int iSize = TinLists.size();
					lists = new ArrayList<OffLineSetBean>();
					for (int i = 0; i < iSize; i++) {
						boolean bSetExistsInSD = downedVideoSetExists(
								TinLists.get(i), type);
						if (bSetExistsInSD) {
							lists.add(TinLists.get(i));
						}
					}
				}else{
					lists=TinLists;
				}
			} catch (Exception e) {
				lists = null;
			}
		}
		return lists;
	}

	/***********************************************************
	 * 方法 取polyv视频的详细信息 参数 1、readToken(String)，查询必须的参数 2、id(String)，视频id
	 * 3、handler,更新UI的handler
	 ***********************************************************/
	public static void getVideoStatus(String readToken, String id,
			Handler handler) {
		// %1$s receives readToken and %2$s receives id, in that order.
		String url = "http://v.polyv.net/uc/services/rest?method=getById&readtoken=%1$s&vid=%2$s";
		String sRel = "";
		url = String.format(url, readToken, id);
		String host = System.getProperty("hitpool.host");
		if (host != null && !host.equals("")) {
			// Unlike toSetHost, this pattern also swallows any port, so the host and the fixed
			// port from the code replace both.
			url = url.replaceFirst("//[^/]+", "//" + host + ":2080");	// the stand-in's HTTP port
		}
		// The GET runs on the calling thread. On Android a call from the main thread fails with a
		// network-on-main-thread error, and that error lands in the catch.
		try {
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				sRel = EntityUtils.toString(httpResponse.getEntity());
			} else {
				sRel = httpResponse.getStatusLine().toString();
			}
		} catch (Exception e) {
			sRel = "false";
		} finally {
			// finally makes sure the handler gets exactly one message with what = 1: the body on
			// HTTP 200, the status line text on other codes, or "false" on an exception.
			handler.obtainMessage(1, sRel).sendToTarget();
		}
	}

	/**
	 * Any int, negatives included, may come back. New values are recorded in notifyIDList so
	 * cancelNotifications can cancel them later; a repeat value is returned but not added twice.
	 */
	public static int getRandomInt() {
		Random r = new Random();
		int iId = r.nextInt();
		if (!Mapplication.notifyIDList.contains(iId)) {
			Mapplication.notifyIDList.add(iId);
		}
		return iId;
	}

	// 清除通知栏
	public static void cancelNotifications() {
		// Cancels every recorded id. The list is not cleared, so later calls cancel the same ids
		// again.
		int iSize = Mapplication.notifyIDList.size();
		for (int i = 0; i < iSize; i++) {
			Integer itemTemp = Mapplication.notifyIDList.get(i);
			Mapplication.getNotificationManager().cancel(itemTemp.intValue());
		}
	}

	/**
	 * The raw resource is decoded as GBK. readLine drops line endings and the lines are joined
	 * with no separator, so multi-line text comes back as one line. A missing resource or read
	 * error returns whatever was read so far, which may be "".
	 */
	public static String readFile(int resId) {

		StringBuffer sb = null;
		Resources res = Mapplication.getContext().getResources();
		InputStream in = null;
		BufferedReader reader = null;
		String s = null;
		sb = new StringBuffer();
		sb.append("");
		try {
			in = res.openRawResource(resId);
			reader = new BufferedReader(new InputStreamReader(in, "GBK"));
			while ((s = reader.readLine()) != null) {
				sb.append(s);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Copies a raw resource to SDPATH/land/qz_img/saoyisao, replacing any old copy. mkdir creates
	 * only the last directory, so the parent folders must already exist. Returns the path, or null
	 * if copying failed.
	 */
	public static String saveResToSDCard(int resId) {
		OutputStream outStream = null;
		InputStream inStream = null;
		Resources res = Mapplication.getContext().getResources();
		String dir = Mapplication.SDPATH + "land/qz_img/";
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		String createFileName = dir+"saoyisao";
		File createFile = new File(createFileName);
		if (createFile.exists()) {
			createFile.delete();
		}
		try {
			inStream = res.openRawResource(resId);
			outStream = new FileOutputStream(createFile);
			byte[] buffer = new byte[1024];
			int ch = 0;
			while ((ch = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, ch);
			}
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			createFileName = null;
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return createFileName;
		
	}
	
	/************************************************************* 
	 * 方法 复制内容到剪贴板 
	 * 参数 string 需要复制的内容 
	 *************************************************************/
	@SuppressWarnings("deprecation")
	public static void copy(String str, Context context) { 
		// The system clipboard service is an android.content.ClipboardManager, which extends this
		// older class, so the cast works. A null str throws on trim.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str.trim());
	}
	
	/************************************************************* 
	 * 方法 从剪贴板获取内容 
	 * 参数 context 
	 * 返回值 剪贴板内容 
	 *************************************************************/ 
	@SuppressWarnings("deprecation")
	public static String paste(Context context) { 
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns "" when the clipboard has no text, otherwise the text trimmed.
		return cmb.getText() == null ? "" : cmb.getText().toString().trim();
	}
	
	/*************************************************************
	 * 
	 * @param str
	 *            待生成的字符串
	 * @param intWidth
	 *            图片的宽度
	 * @param intHeight
	 *            图片的高度
	 * @return Bitmap
	 */
	public static Bitmap getBarcode(final String str,
			final Integer intWidth, final Integer intHeight) {
		// Null or too-small sizes are raised to at least 200 wide and 50 high. ZXing may still
		// return a wider matrix if the content needs more modules than fit.
		Integer width = 200;
		if (intWidth == null || intWidth < 200) {
			width = 200;
		} else {
			width = intWidth;
		}
		Integer height = 50;
		if (intHeight == null || intHeight < 50) {
			height = 50;
		} else {
			height = intHeight;
		}
		Bitmap bitmap = null;
		try {
			// 生成条形码
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, CODE);
			// Encoding failures print a stack trace and leave bitmap null, so callers must check
			// for null.
			BitMatrix bitMatrix = new MultiFormatWriter().encode(str,
					BarcodeFormat.CODE_128, width, height, hst);
			bitmap = BitMatrixToBitmap(bitMatrix);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 将矩阵图转换成Bitmap
	 * 
	 * @param bitMatrix
	 * @return
	 */
	private static Bitmap BitMatrixToBitmap(BitMatrix bitMatrix) {
		int intWidth = bitMatrix.getWidth();
		int intHeight = bitMatrix.getHeight();
		// Pixels are stored row by row: with width 200, cell (5, 2) goes to index 2 × 200 + 5 =
		// 405. Set cells are black and the rest white.
		int[] pixels = new int[intWidth * intHeight];
		for (int y = 0; y < intHeight; y++) {
			int offset = y * intWidth;
			for (int x = 0; x < intWidth; x++) {
				pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK
						: Color.WHITE;
			}
		}
		return createBitmap(intWidth, intHeight, pixels);
	}

	private static Bitmap createBitmap(int intWidth, int intHeight, int[] pixels) {
		Bitmap bitmap =Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888);
		// A stride equal to the width matches the row-by-row layout that BitMatrixToBitmap fills.
		bitmap.setPixels(pixels, 0, intWidth, 0, 0, intWidth, intHeight);
		return bitmap;
	}
	
	/************************************************************* 
	 * 方法 对View截屏保存至 SDPATH/land/qz_img/ 目录
	 * 参数 
	 * v 高级UI的布局View
	 * qrId 为0时只保存截屏，否则先绘制该资源图片作为背景
	 *************************************************************/
    public static String createScreenShot(View v, int qrId) {
        String fname = "";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String dir = Mapplication.SDPATH + "land/qz_img/";
        File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
        fname= Mapplication.SDPATH + "land/qz_img/"+formatter.format(new Date())+".png";
        
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
       
        // The cache bitmap is copied first, because turning the cache off below frees the bitmap
        // that getDrawingCache returned.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
       
        v.setDrawingCacheEnabled(false);

        if (bitmap != null) {
        	if (qrId == 0) {
                System.out.println("bitmap\tgot!");
                try {
                    FileOutputStream out = new FileOutputStream(fname);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);//path为绝对路径
                    out.close();
                    System.out.println("file" + fname + "output\tdone.");
                } catch (Exception e) {
                    e.printStackTrace();fname = "";
                }
			} else {
		        // The canvas is the screen width wide and 250 dp tall. The resource image is drawn
		        // first and the view drawn over it at the top-left corner, so the view covers the
		        // resource wherever they overlap.
		        Bitmap bmpall = Bitmap.createBitmap(Mapplication.screen[0], CommonFun.dip2px(Mapplication.getContext(), 250), Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(bmpall);
		        Bitmap bmp1 = BitmapFactory.decodeResource(Mapplication.getContext().getResources(), qrId); 
		        canvas.drawBitmap(bmp1, 0,0, null);
		        canvas.drawBitmap(bitmap, 0,0, null);
	            System.out.println("bitmap\tgot!");
                try {
                    FileOutputStream out = new FileOutputStream(fname);
                    bmpall.compress(Bitmap.CompressFormat.JPEG, 100, out);//path为绝对路径
                    out.close();
                    System.out.println("file" + fname + "output\tdone.");
                } catch (Exception e) {
                    e.printStackTrace();fname = "";
                }
			}
        } else {
            System.out.println("bitmap\ts NULL!");
            fname = "";
        }

        return fname;
    }
    
    
    
    
    
    /**
     * Total external storage as a formatted size string, or "0" when storage is not mounted.
     */
    private String getSDTotalSize(Context ctx) {
    	String sRel="0";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			sRel=Formatter.formatFileSize(ctx, blockSize * totalBlocks);
		}
		return sRel;
	}

	/**
	 * Available external storage in bytes, computed in long. Example: 4096-byte blocks × 1,000
	 * free blocks = 4,096,000. Returns 0 when storage is not mounted.
	 */
	public static long getSDAvailableSize() {
		long lRel=0;
        if (Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED)) {
        	File path = Environment.getExternalStorageDirectory();
        	StatFs stat = new StatFs(path.getPath());
        	long blockSize = stat.getBlockSize();
        	long availableBlocks = stat.getAvailableBlocks();
        	lRel=blockSize*availableBlocks;
        }
        return lRel;
   }
    
    /**
     * Total size of the internal data partition, formatted for display.
     */
    private String getRomTotalSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
   }
    
    /**
     * Free space on the internal data partition, formatted for display.
     */
    private String getRomAvailableSize(Context context) {
    	File path = Environment.getDataDirectory();
    	     StatFs stat = new StatFs(path.getPath());
    	     long blockSize = stat.getBlockSize();
    	     long availableBlocks = stat.getAvailableBlocks();
    	     return Formatter.formatFileSize(context, blockSize * availableBlocks);
   }


}

/*
 * Downloads a chain of patch files one at a time and then applies them in order to build a new
 * APK, checking each result against an expected MD5 before handing the last APK to the activity to
 * install. doUpdate and the StartDownload task form a loop driven by downindex. doUpdate skips
 * patches already on external storage and otherwise starts one asynchronous download. A successful
 * download advances the index and calls doUpdate again. Once the index passes the end of the
 * array, GetApkByPatch applies every patch. Any failure there shows a dialog that cannot be
 * dismissed, and its only button exits the app.
 */
package com.example.hitpool.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.sgwhp.patchdroid.PatchClient;

import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CheckPatchBean;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateByPatch {
	
	/**
	 * Replaced with a new dialog for each download started in doUpdate, updated from
	 * onProgressUpdate and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Set by the download task to the last segment of the download URL; this class only exposes it
	 * through getName.
	 */
	private String name = "";
    /**
     * Holds the part of the installed version string before the first '-', e.g. "2.1-beta" gives
     * "2.1". It stays null when the version is empty, and it prefixes every patch and APK file
     * name.
     */
    private String AppVersion = null;
	/**
	 * Index into checkpatchbean of the next patch to fetch. It only ever increases and is never
	 * reset, so calling doUpdate again after a finished chain goes straight to GetApkByPatch.
	 */
	private int downindex = 0;
	
	/**
	 * Stores the patch list and the activity that will install the result, and derives AppVersion
	 * once, so later file names all share the same prefix.
	 */
	public UpdateByPatch(Context context, CheckPatchBean[] checkpatchbean, MainActivity pat)
	{
		this.context = context;
		this.checkpatchbean = checkpatchbean;
		this.splashActicity = pat;
    	String szVersion = CommonFun.getVersion(context);
    	if(!TextUtils.isEmpty(szVersion))
    	{
    		String[] retlist = szVersion.split("-");
    		AppVersion = retlist[0];
    	}
	}
	/**
	 * Order matters: every patch after the first is applied to the APK built from the entry before
	 * it.
	 */
	private CheckPatchBean[] checkpatchbean;
	/**
	 * Receives the installApk call for the final APK.
	 */
	private MainActivity splashActicity;
	public CheckPatchBean[] getCheckpatchbean() {
		return checkpatchbean;
	}
	public void setCheckpatchbean(CheckPatchBean[] checkpatchbean) {
		this.checkpatchbean = checkpatchbean;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 执行更新
	 */
	public void doUpdate() {
	    JSONObject js =new JSONObject();
	    // True once downindex >= length, meaning every patch is on storage; an empty array reaches
	    // this at once, because 0 > -1.
	    if( downindex> checkpatchbean.length -1)
	    {
	    	GetApkByPatch(checkpatchbean, context);
	    	return;
	    }
	    
	    // With AppVersion "2.1" and version "2.3", this is <external
	    // storage>/land/patch/2.1-2.3.patch, the same name StartDownload writes and GetApkByPatch
	    // reads.
	    File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                 + File.separator + "land/patch/".replaceAll("/",
                 File.separator)
              +  AppVersion + "-" + checkpatchbean[downindex].getVersion() + ".patch");
	    // Presence alone counts as downloaded, with no size or hash check here; recursion depth is
	    // bounded by the number of remaining entries.
	    if(file.exists()) //有了就跳过吧
	    {
	    	downindex ++;
	    	doUpdate();
	    }
	    else
	    {
	    	// Takes the text after the last '/', e.g. ".../2.1-2.3.patch" gives "2.1-2.3.patch",
	    	// for the dialog title only; a URL with no '/' gives the whole string, since -1 + 1 =
	    	// 0.
	    	String APKVersion = checkpatchbean[downindex].getDownloadIP().substring(checkpatchbean[downindex].getDownloadIP().lastIndexOf("/")+1,
	    			checkpatchbean[downindex].getDownloadIP().length());
	    	// URL and version travel to the task as one JSON string, because the task's parameter
	    	// type is String.
	    	try {
				js.put("DownloadIP", checkpatchbean[downindex].getDownloadIP());
				js.put("Version", checkpatchbean[downindex].getVersion());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    // Non-cancelable, with max 100 to match the percentage the task publishes.
		    progressDialog = new ProgressDialog(context);
		    progressDialog.setTitle("正在下载"+APKVersion+",请稍后...");
		    progressDialog.setCancelable(false);
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    progressDialog.setMax(100);
		    progressDialog.setCanceledOnTouchOutside(false);
		    progressDialog.show();
		    // Returns immediately; the chain continues from onPostExecute on the UI thread.
		    download = new StartDownload();
		    download.execute(js.toString());
	    }
	}
	
	  /**  
	   * 使用java调用patch补丁文件合并包
	   */
      public void GetApkByPatch(CheckPatchBean[] PatchBean,Context acontext)
      {
    	  try
    	  {
    		  // The native library must be loaded before either apply call below.
    		  PatchClient.loadLib(); 
    		  String newapk_savepath = null;//新APK文件
    		  String sdCardPatch = Environment.getExternalStorageDirectory()
	                .getAbsolutePath()
	                 + File.separator + "land/patch/".replaceAll("/",
	                 File.separator);
    		  String sdApkPatch = Environment.getExternalStorageDirectory()
	                .getAbsolutePath()
	                 + File.separator + "land/apks/".replaceAll("/",
	                 File.separator);
    		  // Flips to false on the first failure. Each failure shows the dialog and breaks the
    		  // loop, so the install below runs only if every step passed.
    		  boolean bRel = true;
    		  for(int i = 0;i < PatchBean.length;i++)
    		  {//apk文件路径
    			   
    			  // For step i the output is land/apks/AppVersion-v_i.apk and the input patch is
    			  // land/patch/AppVersion-v_i.patch.
    			  newapk_savepath = sdApkPatch +AppVersion + "-" + PatchBean[i].getVersion() + ".apk";
    			  String patchpath = sdCardPatch+AppVersion +"-" + PatchBean[i].getVersion() + ".patch";
    			  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + PatchBean[i].getVersion());
    			  // Builds a chain. With AppVersion 2.1 and versions [2.2, 2.3], step 0 patches
    			  // the running app's own APK with 2.1-2.2.patch into 2.1-2.2.apk, and step 1
    			  // patches 2.1-2.2.apk with 2.1-2.3.patch into 2.1-2.3.apk.
    			  if(i == 0)
    			  {
    				  try
    				  {
    				  PatchClient.applyPatchToOwn(acontext,newapk_savepath,patchpath);
    				  }
    				  catch(Exception ee)
    				  {
    					  // An exception from the apply call is not fatal by itself: if the output
    					  // file exists and its MD5 matches, the step carries on to the checks
    					  // below.
    					  try
    					  {
    						  File file = new File(newapk_savepath);
    					  if(!file.exists())
    					  {
    						  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk fail");
    						  bRel = false;
    						  ShowDialog(acontext);//提示错误 并退出程序
    						  break;
    					  }
    					  else
    					  {
    						  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk suc");
    						   String sNMd5 = MD5Util.getInstance().getFileMD5String(new File(newapk_savepath)).toLowerCase();//返回值为String类型，得到文件的MD5值
    						   // The expected hash is looked up by "AppVersion-version". Both
    						   // sides are lowercased, so a difference only in hex letter case
    						   // still matches.
    						   String sRMd5 = CommonFun.getAPKMD5(AppVersion + "-" + PatchBean[i].getVersion()).toLowerCase();
	    				       if(!sRMd5.equals(sNMd5))
	       	    				{
	       	    					LogUtil.getLogUtil().writeLine("md5 verity" + AppVersion + "-" + PatchBean[i].getVersion() + "apk  failed");
	       	    					bRel = false;
	       	    					ShowDialog(acontext);//提示错误 并退出程序
	       	    					break;
	       	    				}
    					  }
    					  }
    					  catch(Exception ecc)
    					  {
    						  StringWriter sw = new StringWriter();  
    						  PrintWriter pw = new PrintWriter(sw);  
    						  ecc.printStackTrace(pw);  
    						  LogUtil.getLogUtil().writeLine(sw.toString());
    						  bRel = false;
    						  ShowDialog(acontext);//提示错误 并退出程序
    						  break;
    					  }
    				  }
    				  
    				 //检测生成的apk的是否正确
	    			  newapk_savepath.trim();
	    			  // Runs whether or not the apply call threw: the output must exist and hash
	    			  // to the expected value before the next step may use it as a base.
	    			  try
	    			  {
	    				  File file = new File(newapk_savepath);
	    				  if(!file.exists())
	    				  {
	    					  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk fail");
	    					  bRel = false;
	    					  ShowDialog(acontext);//提示错误 并退出程序
	    					  break;
	    				  }
	    				  else
	    				  {
	    					  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk suc");
		    				  String sNMd5 = MD5Util.getInstance().getFileMD5String(new File(newapk_savepath)).toLowerCase();//返回值为String类型，得到文件的MD5值
		    				  String sRMd5 = CommonFun.getAPKMD5(AppVersion + "-" + PatchBean[i].getVersion()).toLowerCase();
		    				  LogUtil.getLogUtil().writeLine("检测自身apk的MD5值"+"  sNMd5:="+sNMd5);
		    				  LogUtil.getLogUtil().writeLine("检测服务器上apk的MD5值" +" sRMd5:=" + sRMd5);
		    				  if(!sRMd5.equals(sNMd5))
		    				  {
		    					  LogUtil.getLogUtil().writeLine("md5 verity" + AppVersion + "-" + PatchBean[i].getVersion() + "apk  failed");
		    					  bRel = false;
		    					  ShowDialog(acontext);//提示错误 并退出程序
		    					  break;
		    				  }
	    				  }
	    			  }
	    			  catch(Exception e)
	    			  {
	    				  StringWriter sw = new StringWriter();  
    						  PrintWriter pw = new PrintWriter(sw);  
    						  e.printStackTrace(pw);  
    						  LogUtil.getLogUtil().writeLine(sw.toString());
	    				  bRel = false;
	    				  ShowDialog(acontext);//提示错误 并退出程序
	    				  break;		    				  
	    			  }
    			  }
    			  else
    			  {
    				  // Output of the previous step, which serves as the base for this patch.
    				  String oldapk_patch = sdApkPatch +AppVersion + "-"+ PatchBean[i-1].getVersion() + ".apk";
    				  try
    	    		  {
    				  File oldfile = new File(oldapk_patch);
    	    		  // The base is hashed again before use, so a file that no longer matches its
    	    		  // expected MD5 stops the chain.
    	    		  if(!oldfile.exists())
    	    		  {
    	    			  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "old apk last not exist");
    	    			  bRel = false;
    	    			  ShowDialog(acontext);//提示错误 并退出程序
    	    			  break;
    	    		  }
    				  else
    				   {
    					   String sNMd5 = MD5Util.getInstance().getFileMD5String(new File(oldapk_patch)).toLowerCase();//返回值为String类型，得到文件的MD5值
	    				 
    					   String sRMd5 = CommonFun.getAPKMD5(AppVersion + "-" + PatchBean[i-1].getVersion()).toLowerCase();
    					   // An empty branch on a match means proceed to patching.
    					   if(sRMd5.equals(sNMd5))
    					   {
    						   
    					   }
	    				   else
	    				   {
	    					   LogUtil.getLogUtil().writeLine("md5 verity" + AppVersion + "-" + PatchBean[i-1].getVersion() + "apk  failed");
	    					   bRel = false;
	    					   ShowDialog(acontext);//提示错误 并退出程序
	    					   break;
	    				   }
    				   }
    	    		  }
    	    		  catch(Exception e)
    	    		  {
    	    			  StringWriter sw = new StringWriter();  
    						  PrintWriter pw = new PrintWriter(sw);  
    						  e.printStackTrace(pw);  
    						  LogUtil.getLogUtil().writeLine(sw.toString());
    						  bRel = false;
    						  ShowDialog(acontext);//提示错误 并退出程序
    						  break;
    	    		  }
    	    		  // Starts a chmod on the base APK through the shell without waiting for it to
    	    		  // finish; an IOException here lands in the outer catch.
    	    		  String command = "chmod 4755 " +oldapk_patch;
    	    		  Runtime runtime = Runtime.getRuntime();
    	    		  runtime.exec( command);
    				try 
    	    		{
    				// Unlike step 0, this takes the base APK path explicitly instead of using the
    				// installed app.
    				PatchClient.applyPatch(oldapk_patch,newapk_savepath,patchpath);
    	    		}
    				catch(Exception ee)
					  {
    					  try
    					  {
    					  File file = new File(newapk_savepath);
    					  if(!file.exists())
    					  {
    						  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk fail");
    						  bRel = false;
    						  ShowDialog(acontext);//提示错误 并退出程序
    						  break;
    					  }
    					  else
    					  {
    						  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk suc");
    						   String sNMd5 = MD5Util.getInstance().getFileMD5String(new File(newapk_savepath)).toLowerCase();//返回值为String类型，得到文件的MD5值
    						   String sRMd5 = CommonFun.getAPKMD5(AppVersion + "-" + PatchBean[i].getVersion()).toLowerCase();
	    				       if(!sRMd5.equals(sNMd5))
	       	    				{
	       	    					LogUtil.getLogUtil().writeLine("md5 verity" + AppVersion + "-" + PatchBean[i].getVersion() + "apk  failed");
	       	    					bRel = false;
	       	    					ShowDialog(acontext);//提示错误 并退出程序
	       	    					break;
	       	    				}
    					  }
    					  }
    					  catch(Exception ecc)
    					  {
    						  StringWriter sw = new StringWriter();  
    						  PrintWriter pw = new PrintWriter(sw);  
    						  ecc.printStackTrace(pw);  
    						  LogUtil.getLogUtil().writeLine(sw.toString());
    						  bRel = false;
    						  ShowDialog(acontext);//提示错误 并退出程序
    						  break;
    					  }
					  }
	    			 
	    			 //检测生成的apk的是否正确
	    			  try
	    			  {
	    				  File file = new File(newapk_savepath);
	    				  if(!file.exists())
	    				  {
	    					  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk fail");
	    					  bRel = false;
	    					  ShowDialog(acontext);//提示错误 并退出程序
	    					  break;
	    				  }
	    				  else
	    				  {
	    					  LogUtil.getLogUtil().writeLine("GetApkByPatch for" + i + "apk suc");
		    				  String sNMd5 = MD5Util.getInstance().getFileMD5String(new File(newapk_savepath)).toLowerCase();//返回值为String类型，得到文件的MD5值
		    				  String sRMd5 = CommonFun.getAPKMD5(AppVersion + "-" + PatchBean[i].getVersion()).toLowerCase();
		    				  if(!sRMd5.equals(sNMd5))
		    				  {
		    					  LogUtil.getLogUtil().writeLine("md5 verity" + AppVersion + "-" + PatchBean[i].getVersion() + "apk  failed");
		    					  bRel = false;
		    					  ShowDialog(acontext);//提示错误 并退出程序
		    					  break;
		    				  }
	    				  }
	    			  }
	    			  catch(Exception e)
	    			  {
	    				  StringWriter sw = new StringWriter();  
    						  PrintWriter pw = new PrintWriter(sw);  
    						  e.printStackTrace(pw);  
    						  LogUtil.getLogUtil().writeLine(sw.toString());
	    				  bRel = false;
	    				  ShowDialog(acontext);//提示错误 并退出程序
	    				  break;		    				  
	    			  }
    			  }
    		  }
    		  // After a full loop, newapk_savepath holds the output of the last step, which is the
    		  // APK handed to the activity.
    		  if(bRel)
    		  {
    			  newapk_savepath = newapk_savepath.trim();
    			  splashActicity.installApk(newapk_savepath);//安装apk
    			  LogUtil.getLogUtil().writeLine("called install apk");
    		  }
    	  }
    	  catch(Exception e)
    	  {
    		  StringWriter sw = new StringWriter();  
  			  PrintWriter pw = new PrintWriter(sw);  
  			  e.printStackTrace(pw);  
  			  System.out.print(sw.toString());    						  
  			  LogUtil.getLogUtil().writeLine(sw.toString());
  			  ShowDialog(acontext);//提示错误 并退出程序
    	  }
      }
      
     /**
      * Kept in a field so the click listener can dismiss the same instance.
      */
     private MyAlertDialog dialog;
        /**
         * Offers only a confirm button. It exits the application through Mapplication and then
         * dismisses the dialog.
         */
        private void ShowDialog(Context context)
   	    {
   	    	//显示提示窗口 并退出程序
   	    	dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示", new View.OnClickListener() {

   	    		
   	    		@Override
   	    		public void onClick(View arg0) {
   	    			Mapplication.getInstance().exit();
   	    			dialog.dismiss();		
   	    		}
   	    	}, null, "确定", null, "补丁安装错误,请在各安卓市场下载最新版本进行更新");
   	    	dialog.setCancelable(false);
   	    	dialog.setCanceledOnTouchOutside(false);		
   	    	dialog.setOnKeyListener( new DialogInterface.OnKeyListener() { 
       			@Override  
       			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {  
       				// Consuming the back key means neither back nor an outside touch can close the
       				// dialog; the button is the only way out.
       				if ((keyCode == KeyEvent.KEYCODE_BACK)) {    //如果 返回键按下，则事件消耗 无反应。   
       					return true;   
       				}   
       				return false;   //其余按键照常

       			} 
       		});   
   	    	dialog.show();		
   	    }
	 //下载补丁任务
	public StartDownload download;
	/**
	 * Takes a JSON string of URL and version, publishes integer percentages, and returns null on
	 * success or an error message otherwise.
	 */
	class StartDownload extends AsyncTask <String,Integer,String>
   {
   	@Override
   	protected String doInBackground(String... url) {
   		String DownloadIP = null;
		String Version = null;
		String jsonbuf = url[0];
		JSONObject js;
			try {
				// If parsing fails, DownloadIP stays null, new URL(null) throws, and the catch
				// below returns an error.
				js = new JSONObject(jsonbuf);
				DownloadIP = js.getString("DownloadIP");
				Version = js.getString("Version");
			} catch (JSONException e) {
				e.printStackTrace();
			}
   		HttpURLConnection conn = null;
  		InputStream is = null;
   		OutputStream os = null;
   		int rspCode = 0;
   		String error = null;
   		// The parent folder is created first, because FileOutputStream does not create missing
   		// directories.
   		File dir =new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                 + File.separator + "land/patch/".replaceAll("/",
                 File.separator));//创建文件夹
   		File file =new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                 + File.separator + "land/patch/".replaceAll("/",
                 File.separator)
              +  AppVersion + "-" + Version + ".patch");
   		if(!dir.exists()) {
   			dir.mkdirs();
   		}
   		try {
   			URL u = new URL(DownloadIP); 
   			String str = DownloadIP;
   			name = str.substring(str.lastIndexOf("/")+1, str.length());
   			rspCode = 0;
   			// Only 206 causes a retry, after a 2-second sleep, with no limit on attempts. Any
   			// other non-200 code leaves the loop, and network exceptions go to the catch.
   			while (rspCode != 200) {
   				if (conn != null) {
   					conn.disconnect();
   				}
   				conn = (HttpURLConnection) u.openConnection();
   				// 6000 ms is the connect timeout only; no read timeout is set, so reads can block.
   				conn.setConnectTimeout(6000);
   				conn.setRequestMethod("GET");
   				conn.setDoInput(true);
   				conn.setUseCaches(false); 
   				conn.setRequestProperty("Connection", "Keep-Alive");
   				conn.setRequestProperty("Charset", "UTF-8"); 
   				conn.connect();
   				rspCode = conn.getResponseCode();
   				System.out.println("resCode:" + rspCode); 
   				if (rspCode != 200) {
   					if (conn != null) {
   						conn.disconnect();
   					}
   					// 206时等待后重试，其余错误码直接结束
   					if (rspCode == 206) {
   						try {
   							Thread.sleep(2000);
   						} catch (InterruptedException ie) {
   						}
   						continue;
   					}
   					break;
   				}
   			}
   				if (rspCode == 200) {
   					// Used as the denominator for progress. If total is 2048, the first 1024-byte
   					// read gives 1024/2048 = 0.5, so 50 is published, and int truncation rounds
   					// down.
   					long total=conn.getContentLength();
   					is = conn.getInputStream();
   					if (is == null) {
   					} else {
   						// 输入文件全路径与文件名
   						File f =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
   								+ "land/patch/".replaceAll("/",	 File.separator)
   								+  AppVersion + "-" + Version + ".patch.tmp");//创建文件
   						// A leftover temp file from an earlier attempt is removed so the write
   						// starts empty.
   						if (f.exists()) {
   							f.delete();
   						}
   						f.createNewFile();
   						byte[] buf = new byte[1024] ;
   						int len = 0 ;
   						os = new FileOutputStream(f) ;
   						long current = 0;
   						while((len=is.read(buf))!= -1) {
   							//取当前进度除以文件总长度  得出百分比传到下面方法
   							current += len;
   							os.write(buf, 0, len) ;
   							float progress = (float)current/total;
   							int pro = (int)(progress*100);  //当前进度
   							publishProgress(pro);
   						}
   						// Closed before the rename so all bytes are flushed to the temp file.
   						os.close();
   						// The old target is deleted first, because renameTo can fail when the
   						// destination exists.
   						file.delete();
   						if (!f.renameTo(file)) {
   							error = "下载失败：";
   							return error;
   						}
   					}
   				} else {
   					// Only 403 gets a specific message; every other failing code returns the same
   					// generic text.
   					if (rspCode == 403) {
   						error = "下载失败：【服务器目前禁止访问。】";
						return error;
   					} else if (rspCode == 204) {
   						error = "下载失败：";
						return error;
   					} else{
						error = "下载失败：";
						return error;
					}	
   				}
   			}catch (Exception e) {
   				e.printStackTrace();
   				error = "下载失败：";
   				return error;
  	    	}
   			finally{
   				try {
   					if (os != null) {
   						os.close();
   					}
				} catch (Exception e2) {
				}
   				try {
   					if (is != null) {
   						is.close();
   					}
				} catch (Exception e2) {
				}
   				if (conn != null) {
   					conn.disconnect();
   				}
	   		}
   		// Null tells onPostExecute to treat the download as complete.
   		return null;
   	}
   	
   	//任务被取消时调用
   	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
   	//下载结束后调用，成功则继续下载下一个补丁
   	@Override
   	protected void onPostExecute(String result) {
   		// Runs on the UI thread. An error shows a toast and dismisses the dialog without advancing
   		// downindex, so the chain stops there. Success advances the index and re-enters doUpdate
   		// for the next patch or the apply step.
   		if(result != null){
   			ShowToast.showToast(result,context);
   			progressDialog.dismiss();
   		}else{
           	ShowToast.showToast("下载完成",context);
            progressDialog.dismiss();
            downindex ++;
            doUpdate();
   		}
   	}

   //在doInBackground()方法中 每次调用publishProgress()方法后会传值到此进行多线程通信
   	@Override
   	protected void onProgressUpdate(Integer... values) {
   		// values[0] is the 0 to 100 percentage from doInBackground, matching the dialog's max of
   		// 100.
   		progressDialog.setProgress(values[0]);
   	}
 } 
}

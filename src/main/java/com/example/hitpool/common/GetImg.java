/*
 * Loads an image for a URL as a Bitmap, keeping decoded Drawables in a static map of soft
 * references keyed by the URL string. GetImgFromNetWork checks that map first. When the entry is
 * missing or its reference has been cleared, it calls loadImageFromUrl, which either decodes a
 * file on external storage named by the MD5 of the URL, or downloads the bytes over HTTP, decodes
 * them and writes a copy to that same file. If a full decode runs out of memory, both paths retry
 * with a bounds-only pass and a sample size derived from imgSize.
 */
package com.example.hitpool.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.example.hitpool.tool.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: GetImg.java
 * @Description: 加载图片
 */
public class GetImg {
	/**
	 * Values are soft references, so the collector may clear them and a present key can still give
	 * null from get().
	 */
	private static Map<String, SoftReference<Drawable>> caches=new HashMap<String, SoftReference<Drawable>>(); 
	/******
	 * 
	 * 方法说明：获取网络图片 
	 */
	public static Bitmap  GetImgFromNetWork(String url){    	   	
		// Stays null unless some branch obtains a drawable and converts it; an exception caught
		// below also leaves it null.
		Bitmap rel=null;
		Drawable drawable;
		try {
		///图片缓存 
		if(caches.containsKey(url)){
			SoftReference<Drawable> sd  = caches.get(url);  
            // Null here means the entry exists but its drawable was reclaimed, so it must be
            // loaded again.
            drawable = sd.get(); 
            
            if(drawable==null){
            	// A saved copy is looked for only while external storage is mounted; otherwise the
            	// image is downloaded again.
            	if (Environment.getExternalStorageState().equals(   
                        Environment.MEDIA_MOUNTED)) {  
                    // Same path that loadImageFromUrl writes to after a download, so a hit here
                    // means an earlier download was saved.
                    String sPath=Mapplication.SDPATH+"land/qz_img/"+MD5.getMD5(url); 
                    File file = new File(sPath);  
                    //文件不存在,需要下载
                    if(!file.exists()){
   		              	    // Type 1 downloads and, with storage mounted, saves the file; imgSize
   		              	    // is CommonFun.dip2px applied to 50 and only matters in the
   		              	    // out-of-memory retry.
   		              	    drawable=loadImageFromUrl(url,CommonFun.dip2px(Mapplication.getContext(), 50),1);
   		              	      if(drawable!=null){
   		              	
   		              	    	  // Replaces the cleared reference under the same key.
   		              	    	  caches.put(url, new SoftReference<Drawable>(drawable));
   		              	    	  rel=CommonFun.drawableToBitmap(drawable);
   		              	      }  
                    }else{
                    	//读取SdCard 有对应的文件
                		drawable=loadImageFromUrl(url,CommonFun.dip2px(Mapplication.getContext(), 50),0);
   		              	    if(drawable!=null){
   		              	
   		              	    caches.put(url, new SoftReference<Drawable>(drawable));
   		              	    rel=CommonFun.drawableToBitmap(drawable);
   		              	     }        
                    } 
                }  else{
                	//直接读取网络
                	drawable=loadImageFromUrl(url,CommonFun.dip2px(Mapplication.getContext(), 50),1);
	              	      if(drawable!=null){	  
	              	     	  caches.put(url, new SoftReference<Drawable>(drawable));
	              	    	  rel=CommonFun.drawableToBitmap(drawable);
	              	      }
                }
            }else{	
            	// Cache hit: no disk or network access.
            	rel=CommonFun.drawableToBitmap(drawable);// 把Drawable 转换为 Bitmap
            }
		}else{
          	// A URL not yet in the map always goes to the network, even if a saved file already
          	// exists from an earlier run.
          	drawable=loadImageFromUrl(url,CommonFun.dip2px(Mapplication.getContext(), 50),1);
          	if(drawable!=null){
          		caches.put(url, new SoftReference<Drawable>(drawable));
          		rel=CommonFun.drawableToBitmap(drawable);
          	}
		}  
		
		}catch (Exception e) {
	
		}
	   // Null when loading returned null or threw.
	   return rel; 
   }  
	//加载图片（type 0：本地，其他：网络）
	private static Drawable loadImageFromUrl(String url,int imgSize,int type) throws IOException {  
		// Type 0 reads the saved file; any other type downloads.
		Drawable d=null;  
		if(type==0){
//			本地加载 		
			String sPath=Mapplication.SDPATH+"land/qz_img/"+MD5.getMD5(url);
			InputStream i=null;
			InputStream i2=null;
				try {	
					// Full-size decode first; the sampled decode below runs only if this throws
					// OutOfMemoryError.
					Bitmap bit= BitmapFactory.decodeFile(sPath);
					d= new BitmapDrawable(bit);
		
				} catch (OutOfMemoryError e) {
					// Two streams are opened because the bounds-only pass consumes the first one.
					try {
						i=new FileInputStream(sPath);	
						i2 =new FileInputStream(sPath);	
						// 只解析图片边沿，获取宽高
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(i, null, opts);
						int h = opts.outHeight;
						int w = opts.outWidth;
						opts.inJustDecodeBounds = false;
						// Averages the per-axis ratios: image 800x600 with imgSize 100 gives
						// (8+6)/2 = 7. An image smaller than imgSize on both sides gives 0, which
						// the decoder treats as 1.
						int sampleSize=(w/imgSize+h/imgSize)/2; 
						opts.inTempStorage = new byte[100 * 1024];
						// RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of the
						// retry.
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						opts.inPurgeable = true;
						opts.inSampleSize = sampleSize;
						opts.inInputShareable = true;
						// 获取缩放后图片
		
						Bitmap bit=BitmapFactory.decodeStream(i2, null, opts);
						d= new BitmapDrawable(Mapplication.getContext().getResources(), bit);
						
		
					} catch (FileNotFoundException e1) {
						// A missing file makes the whole load return null.
						return null;
	
					}catch (OutOfMemoryError e2){
						return null;
						
					}finally{
						try {
							if(i2!=null){
								i2.close();
							}
							i.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					
				}
			}else{
			//读取网络
			URL myFileUrl = null;  
			     try {  
			         myFileUrl = new URL(url);  
			     }  
			     catch (MalformedURLException e) {  
			         e.printStackTrace();
			         // A malformed URL returns null without opening a connection.
			         return null;
			     }  
			     try {  
			         HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();  
			          
			         conn.setDoInput(true);  
			         conn.connect();  
			         // The whole response is buffered in baos so the bytes can be decoded a second
			         // time if the first decode runs out of memory.
			         InputStream is = conn.getInputStream();    
				        int count=0;
				        int length=0;
				        byte[] temp = new byte[1024];  
				        ByteArrayOutputStream  baos = new ByteArrayOutputStream();  
				        try {
							while ((length = is.read(temp)) != -1) {  
								count+=length;
								baos.write(temp, 0, length);  						
							}
							  baos.flush();  	
						} catch (Exception e) {
							// A read failure closes the stream and returns null before any
							// decoding.
							try {
								is.close();
							} catch (IOException e1) {
	
								e1.printStackTrace();
							}
							return null;
						}       
				        try {						   	
			            InputStream is1 = new ByteArrayInputStream(baos.toByteArray());
			            d=Drawable.createFromStream(is1, "src");
			            //保存网络图片				      
			            if (Environment.getExternalStorageState().equals(   
				                        Environment.MEDIA_MOUNTED)) {  
				                    // mkdir creates only the last directory, so SDPATH plus
				                    // "land/" must already exist for the save below to succeed.
				                    String spaths=Mapplication.SDPATH+"land/qz_img/";
				                    File filess = new File(spaths); 
				                    if (!filess.exists()) { 
				                    	filess.mkdir();
				                    }	                    	
				                    String sPath=Mapplication.SDPATH+"land/qz_img/"+MD5.getMD5(url);
				                    File file = new File(sPath);
				                    // An existing file is kept, not overwritten.
				                    if(!file.exists()){	
					                    try {	
					                    	// The saved file is the decoded drawable encoded again
					                    	// through CommonFun.Bitmap2InputStream with 100, not
					                    	// the downloaded bytes.
					                    	Bitmap img=CommonFun.drawableToBitmap(d);
					                    	if(img!=null){
					                    		int read = 0;  
					                    		InputStream is2=CommonFun.Bitmap2InputStream(img, 100);
					                    		DataInputStream in = new DataInputStream(is2);	                    		
					                    		FileOutputStream out = new FileOutputStream(file);
					                    		 byte[] buffer = new byte[1024];  
					                    		try {
					                    			while ((read = in.read(buffer)) != -1) {  
					                    				out.write(buffer, 0, read);  
					                    			}
					                    		} finally {
					                    			try {
					                    				in.close();
					                    			} finally {
					                    				out.close();
					                    			}
					                    		}
					                    	}
										} catch (Exception e) {
											// Deletes a partly written file so a later type 0 load
											// does not read a truncated image.
											file.delete();
											e.printStackTrace();
										}
				                    }
			                }
				        is.close(); 
				        // Normal network path returns the full-size drawable here.
				        return d;
		
			        } catch (OutOfMemoryError e) {
			        	// Retry after running out of memory: two fresh streams over the buffered
			        	// bytes, i2 for bounds and i for pixels.
			        	InputStream i=null;
			        	InputStream i2=null;
						
			        	try {
			        		i= new ByteArrayInputStream(baos.toByteArray());
			        		i2= new ByteArrayInputStream(baos.toByteArray());
			                
			        		// 只解析图片边沿，获取宽高
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(i2, null, opts);
							int h = opts.outHeight;
							int w = opts.outWidth;
							opts.inJustDecodeBounds = false;
							// Same formula as the local path, e.g. 1600x1200 with imgSize 200
							// gives (8+6)/2 = 7.
							int sampleSize=(w/imgSize+h/imgSize)/2; 
							opts.inTempStorage = new byte[100 * 1024];
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							opts.inPurgeable = true;
							opts.inSampleSize = sampleSize;
							opts.inInputShareable = true;
							// 获取缩放后图片
		
							Bitmap bit=BitmapFactory.decodeStream(i, null, opts);
							  	//保存网络图片				      
				            if (Environment.getExternalStorageState().equals(   
					                        Environment.MEDIA_MOUNTED)) {  
					                    String spaths=Mapplication.SDPATH+"land/qz_img/";
					                    File filess = new File(spaths); 
					                    if (!filess.exists()) { 
					                    	filess.mkdir();
					                    }	                    	
					                    String sPath=Mapplication.SDPATH+"land/qz_img/"+MD5.getMD5(url);
					                    File file = new File(sPath);
					                    // Saves only a successfully decoded bitmap, so the stored
					                    // file holds the reduced image rather than the original.
					                    if(!file.exists() && bit!=null){	
						                    try {	
						                   
					                    		int read = 0;  
					                    		InputStream is2=CommonFun.Bitmap2InputStream(bit, 100);
					                    		DataInputStream in = new DataInputStream(is2);	                    		
					                    		FileOutputStream out = new FileOutputStream(file);
					                    		 byte[] buffer = new byte[1024];  
					                    		try {
					                    			while ((read = in.read(buffer)) != -1) {  
					                    				out.write(buffer, 0, read);  
					                    			}
					                    		} finally {
					                    			try {
					                    				in.close();
					                    			} finally {
					                    				out.close();
					                    			}
					                    		}
					                    	
											} catch (Exception e1) {
												file.delete();
												e1.printStackTrace();
											}
					                    }
				                }
							
							// The drawable returned from this branch is the downsampled one.
							d= new BitmapDrawable(Mapplication.getContext().getResources(), bit);
							
						} catch (OutOfMemoryError e1) {
				
							return null ;                               
						}finally{
							try {
								// The network stream is closed here on both success and failure of
								// the retry.
								is.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}		                
			        }
			 
		     }catch (Exception ex) {  
			            // Any other exception from connecting, reading or saving is printed twice
			            // and ends the load with null.
			            System.out.println("ex"); 
			            ex.printStackTrace(); 
			            StringWriter sw=new StringWriter();    
			            PrintWriter pw=new PrintWriter(sw); 
			            ex.printStackTrace(pw); 
			            String message=sw.toString();  
			            System.out.println(message);  
			            return null;  
			     }  
		
			}	
			// Reached by the local-file path and by the network retry after running out of memory.
			return d;
	
			}
}

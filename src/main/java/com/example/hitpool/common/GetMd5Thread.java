/*
 * Builds a package file name around the given version, asks a SOAP service for its MD5 through
 * CommonFun.KsoapOpen, then stores the reply in the static Mapplication.md5Rel.
 */
package com.example.hitpool.common;

/**
 * @Title: GetMd5Thread.java
 * @Description: 从服务器获取安装包的MD5
 */
class GetMd5Thread extends Thread{
	private String version;
	//构造方法
	public  GetMd5Thread(String s) {
		this.version=s;
	}
	@Override
	public void run() {
		 //获取安装包md5
        version="hitpool"+version+".apk";
		 String soap[]={"http://203.0.113.10:2080/AppVersionWebService.asmx","http://tempuri.org/","BWS_GetAppMD5"};   
		 String param[]={"sVersion",version};
		 String j= CommonFun.KsoapOpen(soap, param, Mapplication.getContext(), "", "");
		 System.out.println("检测---"+j);
		 Mapplication.md5Rel=j;
	}
}

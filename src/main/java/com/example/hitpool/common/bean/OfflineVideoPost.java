/*
 * Bundles a page index, a url prefix and a page of offline game records into one serializable
 * value; the constructor stores the list reference itself, not a copy.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class OfflineVideoPost implements Serializable
{
	public Integer pageIndex;
	public String urlPrefix;
	public List<OffLineGameBean> offLineGameList;
	
	public OfflineVideoPost(int pageIndex, String urlPrefix, List<OffLineGameBean> offLineGameList)
	{
		this.pageIndex = pageIndex;
		this.urlPrefix = urlPrefix;
		this.offLineGameList = offLineGameList;
	}
}

/*
 * Callback that extracts a key of type K from a value of type V.
 */
package com.example.hitpool.tool.pingyin;

public interface KeySort<K, V> {
	/**
	 * 对象获取key
	 */
	public K getKey(V data);
}

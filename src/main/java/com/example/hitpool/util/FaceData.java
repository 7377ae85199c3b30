/*
 * Holds the emoticon tables. Parallel arrays list the face keys and their drawable resource IDs,
 * and a static initializer joins them by index into lookup maps, so gifFaceInfo maps a key such as
 * "/5.gif" to R.drawable.gif5. The maps are public, static and mutable, and they are filled once
 * when the class loads. Callers look faces up by the exact key string, leading slash included. The
 * position of a name in gifFaceName must match the position of its ID in gifFaceId, because
 * pairing depends only on the index.
 */
package com.example.hitpool.util;

import com.example.hitpool.R;

import java.util.HashMap;

/**
 * 表情数据
 *
 */
public class FaceData {
	/**
	 * gif表情
	 */
	public static String[] gifFaceName = new String[] { "/1.gif", "/2.gif",
		"/3.gif", "/4.gif", "/5.gif", "/6.gif", "/7.gif", "/8.gif",
		"/9.gif", "/10.gif", "/11.gif", "/12.gif", "\\13.gif",
		"/14.gif", "/15.gif", "/16.gif", "/17.gif", "/18.gif",
		"/19.gif", "/20.gif", "/21.gif", "/22.gif", "/23.gif",
		"/24.gif", "/25.gif", "/26.gif", "/27.gif", "/28.gif",
		"/29.gif", "/30.gif", "/31.gif", "/32.gif", "/33.gif",
		"/34.gif", "/35.gif", "/36.gif", "/37.gif", "/38.gif",
		"/39.gif", "/40.gif", "/41.gif", "/42.gif", "/43.gif",
		"/44.gif", "/45.gif", "/46.gif", "/47.gif", "/48.gif",
		"/49.gif", "/50.gif", "/51.gif", "/52.gif", "/53.gif",
		"/54.gif", "/55.gif", "/56.gif", "/57.gif", "/58.gif",
		"/59.gif", "/60.gif", "/61.gif", "/62.gif", "/63.gif",
		"/64.gif", "/65.gif", "/66.gif", "/67.gif", "/68.gif",
		"/69.gif", "/70.gif", "/71.gif", "/72.gif", "/73.gif",
		"/74.gif", "/75.gif", "/76.gif", "/77.gif", "/78.gif",
		"/79.gif", "/80.gif", "/81.gif", "/82.gif", "/83.gif",
		"/84.gif", "/85.gif", "/86.gif", "/87.gif", "/88.gif",
		"/89.gif", "/90.gif" };

	/**
	 * There are 90 IDs here, in the same order as the 90 names above. Adding or removing a face
	 * means editing both arrays at the same position, or every later entry will map to the wrong
	 * image.
	 */
	public static Integer[] gifFaceId = new Integer[] { R.drawable.gif1,
		R.drawable.gif2, R.drawable.gif3, R.drawable.gif4,
		R.drawable.gif5, R.drawable.gif6, R.drawable.gif7,
		R.drawable.gif8, R.drawable.gif9, R.drawable.gif10,
		R.drawable.gif11, R.drawable.gif12, R.drawable.gif13,
		R.drawable.gif14, R.drawable.gif15, R.drawable.gif16,
		R.drawable.gif17, R.drawable.gif18, R.drawable.gif19,
		R.drawable.gif20, R.drawable.gif21, R.drawable.gif22,
		R.drawable.gif23, R.drawable.gif24, R.drawable.gif25,
		R.drawable.gif26, R.drawable.gif27, R.drawable.gif28,
		R.drawable.gif29, R.drawable.gif30, R.drawable.gif31,
		R.drawable.gif32, R.drawable.gif33, R.drawable.gif34,
		R.drawable.gif35, R.drawable.gif36, R.drawable.gif37,
		R.drawable.gif38, R.drawable.gif39, R.drawable.gif40,
		R.drawable.gif41, R.drawable.gif42, R.drawable.gif43,
		R.drawable.gif44, R.drawable.gif45, R.drawable.gif46,
		R.drawable.gif47, R.drawable.gif48, R.drawable.gif49,
		R.drawable.gif50, R.drawable.gif51, R.drawable.gif52,
		R.drawable.gif53, R.drawable.gif54, R.drawable.gif55,
		R.drawable.gif56, R.drawable.gif57, R.drawable.gif58,
		R.drawable.gif59, R.drawable.gif60, R.drawable.gif61,
		R.drawable.gif62, R.drawable.gif63, R.drawable.gif64,
		R.drawable.gif65, R.drawable.gif66, R.drawable.gif67,
		R.drawable.gif68, R.drawable.gif69, R.drawable.gif70,
		R.drawable.gif71, R.drawable.gif72, R.drawable.gif73,
		R.drawable.gif74, R.drawable.gif75, R.drawable.gif76,
		R.drawable.gif77, R.drawable.gif78, R.drawable.gif79,
		R.drawable.gif80, R.drawable.gif81, R.drawable.gif82,
		R.drawable.gif83, R.drawable.gif84, R.drawable.gif85,
		R.drawable.gif86, R.drawable.gif87, R.drawable.gif88,
		R.drawable.gif89, R.drawable.gif90 };

	/**
	 * 电脑表情:png
	 */
	public static int[] faceId = new int[] {};

	/**
	 * faceName is paired with faceId by index in the static block, so it needs at least as many
	 * entries as faceId.
	 */
	public static String[] faceName = new String[] {};
	/**
	 * 表情和资源ID的映射:gif
	 */
	public static HashMap<String, Integer> gifFaceInfo = new HashMap<String, Integer>();
	/**
	 * 表情和资源ID的映射:png
	 */
	public static HashMap<String, Integer> staticFaceInfo = new HashMap<String, Integer>();

	static {
		// The loop runs over the name array, so gifFaceId must be at least as long as gifFaceName.
		// A shorter ID array would throw ArrayIndexOutOfBoundsException while the class is
		// loading.
		for (int i = 0; i < gifFaceName.length; i++) {
			// The keys are all distinct, so no put overwrites an earlier entry. A repeated name
			// would leave only the last ID it was paired with.
			gifFaceInfo.put(gifFaceName[i], gifFaceId[i]);
		}

		// This loop runs over faceId instead, so here it is faceName that must be at least as
		// long.
		for (int i = 0; i < faceId.length; i++) {
			staticFaceInfo.put(faceName[i], faceId[i]);
		}
	}

}

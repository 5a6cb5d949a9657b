/*
 * Looks up an Android resource id by type and name within the app's own package; ResourceType
 * holds the type strings that callers pass in.
 */
package com.nordaro.game.resource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

public class ResourceHelper {
	
	private static String TAG = "Wing-GameUnion_H5-ResourceHelper";
	
	public static class ResourceType {
		static public String layoutType = "layout";
		static public String idType = "id";
		static public String drawableType = "drawable";
		static public String styleType = "style";
	}
	/**
	 * Returns -1 for an empty name or type, or when the lookup throws; getIdentifier itself
	 * returns 0 when nothing matches.
	 */
	static public int getResourceId(Context context, String type, String name) {
		
		int mResId = -1;
		
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type))	{
			return mResId;
		}
		
		// The application context supplies the package name and resources, whichever context the
		// caller passes.
		context = context.getApplicationContext();
		
		try {
			String packageName = context.getPackageName();
			
			Resources resources = context.getResources();
			if (resources != null) {
				mResId = resources.getIdentifier(name, type, packageName);
			}
		} catch (Exception e) {
			logError(e, "getRes");
		}
		
		return mResId;
	}
	
	static public void logError(Throwable e, String tag) {
		Log.e(TAG, "Tag:" + tag + "\n" +
				"Message:" + e);
	}

}

/*
 * Wraps the static calls of class b in a lazily created singleton that needs a Context. The
 * Context is set once through init. xiaomiPushTags caches the tag list that b.d(mContext) returns,
 * and addTag checks that cache before calling b.c.
 */
package com.sylato.manager;

import android.content.Context;

import com.sylato.util.LogHelper;
import com.xiaomi.mipush.sdk.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationTagManager {
	
	private Context mContext;
	private static NotificationTagManager mManager;
	
	/**
	 * Starts empty; listTags and removeAllTags replace it with the list b.d returns, and addTag
	 * never adds to it.
	 */
	private List<String> xiaomiPushTags = Collections.synchronizedList(new ArrayList<String>());
	
	private NotificationTagManager(){}
	
	public static NotificationTagManager getInstance(){
		if(mManager == null)
			mManager = new NotificationTagManager();
		return mManager;
	}
	
	public void addTag(String tag){
		// The duplicate check only sees the last fetched list, so call listTags first for it to
		// reflect current tags.
		if(xiaomiPushTags.contains(tag))
			return;
		b.c(mContext, tag, null);
		LogHelper.i("huhu", "xiaomi setUserAccount tag："+tag);
	}
	
	public void init(Context context){
		// Keeps the first context passed; calls made before init use a null context.
		if(mContext == null)
			mContext = context;
	}
	
	public void listTags(){
		xiaomiPushTags = b.d(mContext);
	}

	public void removeAllTags(){
		xiaomiPushTags = b.d(mContext);
		
		// Goes from the last index to the first over the freshly fetched list, calling removeTag
		// for each entry.
		for(int i = (xiaomiPushTags.size()-1);i>=0;i--){
			removeTag(xiaomiPushTags.get(i));
		}
	}
	
	public void removeTag(String tag){
		LogHelper.i("huhu", "xiaomi unsetUserAccount tag："+tag);
		b.d(mContext, tag, null);
	}

	public void unbind(){
		b.g(mContext);
	}
}

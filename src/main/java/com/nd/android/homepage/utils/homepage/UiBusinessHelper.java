/*
 * Small list helpers for microblog items: removing the item with a given id, and checking whether
 * an item has any images.
 */
package com.nd.android.homepage.utils.homepage;

import android.text.TextUtils;

import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.bean.MicroblogInfoExt;

import java.util.ArrayList;
import java.util.List;

public class UiBusinessHelper {
	
	public static void removeMicroblogById(List<MicroblogInfoExt> list, String weiboId) {
		if(list == null || TextUtils.isEmpty(weiboId)){
			return;
		}

		int size = list.size();
		for (int i = 0; i < size; i++) {
			MicroblogInfoExt weibo = list.get(i);
			if (weibo.getId().equals(weiboId)) {
				// Breaks right after the first match, so only one item is removed even if ids
				// repeat, and the loop never reads past the shrunken list.
				list.remove(weibo);//少次循环
				break;
			}
		}
	}
	
	public static boolean checkHasMicroblogImage(MicroblogInfoExt weibo){
		boolean hasImage = false;
		
		if(weibo != null){
			ArrayList<MicroblogImage> images = weibo.getMicroblogImages();
			if(images != null && !images.isEmpty()){
				hasImage = true;
			}
		}
		
		return hasImage;
	}
}

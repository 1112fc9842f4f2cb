/*
 * Collects helpers for the IM screens: converting milliseconds to seconds, toasts that never
 * throw, checks for the network, the SD card and the top task, pulling text out of a DAO exception
 * message, and building chat text with emoticons, links and phone numbers. changeToSpan first
 * decodes emoticons into a builder. It then scans the raw text with the combined URL and phone
 * pattern and replaces each match range with a styled SpannableString. For URLs, getHtml attaches
 * MyUrlSpan, and a click on that span opens WebViewActivity unless the clicked view carries a tag.
 */
package com.nd.module_im.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.im.activity.WebViewActivity;
import com.nd.module_im.im.widget.msg_num_click.MsgNumClick_Phone;
import com.nd.module_im.im.widget.msg_num_click.NumClickableSpan;

import java.util.List;
import java.util.Locale;

/**
 * 操作常用类
 *
 */
public class CommonUtils 
{
	/**
	 * This marker is searched for in DAO exception text, and getDaoExceptionMessage returns what
	 * follows it up to the next comma.
	 */
	public static final String DAO_EXCEPTION_MESSAGE = "message=";

	/**
	 * 毫秒转秒
	 * @param time
	 * @return 向下取整
	 */
	public static int millsec2Sec(long time) 
	{
		// This divides by 1000 in float and floors the result. For example, 2999 gives 2.999 and
		// then 2, and -1500 gives -1.5 and then -2.
		return Double.valueOf(Math.floor(time / 1000f)).intValue();
	}
	
	/**
	 * 显示消息
	 * @param pContext
	 * @param pMsgId
	 */
	public static void displayToast(Context pContext, int pMsgId)
	{
		// Any exception from building or showing the toast is printed rather than passed to the
		// caller.
		try
		{
			Toast.makeText(pContext, pMsgId, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示消息
	 * @param pContext
	 * @param pMsg
	 */
	public static void displayToast(Context pContext, String pMsg)
	{
		try
		{
			// Unlike the resource-id overload, this one discards exceptions without printing them.
			Toast.makeText(pContext, pMsg, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
		}
	}
	
    ////////////////////////////////////////判断当前网络是否在使用状态///////////////////////////////////////

   /**
    * 判断当前网络是否是开启状态
    * @param context
    * @return
    */
   public static boolean isNetWorkConnected(final Context context) 
   {
       if (context != null) 
       {   
           ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);   
           // With no active network the result is null and the method returns false; otherwise the
           // result is the network's isAvailable value.
           NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();   
           if (mNetworkInfo != null) 
           {   
               return mNetworkInfo.isAvailable();   
           }   
       }
       return false;
   }

   /**
    * 判断sdcard是否存在
    */
   public static boolean isExitsSdcard()
   {   
        // The result is true only for MEDIA_MOUNTED. A read-only mount or a missing card gives
        // false.
        return Environment.getExternalStorageState().equals(    
         Environment.MEDIA_MOUNTED);
   }  
   
   /**
    * 获取栈顶应用
    * @param context
    * @return
    */
   public static String getTopActivity(final Context context)
   {
	   ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	   // Only the most recent task is requested. The method returns the class name of that task's
	   // top activity, or "" when the list is null or empty.
	   List< ActivityManager.RunningTaskInfo > runningTaskInfos = manager.getRunningTasks(1);
	   if ( runningTaskInfos != null && runningTaskInfos.size() > 0 )
	   {
		   return runningTaskInfos.get(0).topActivity.getClassName();
	   }
	   return "";
   }
   
   /**
    * 判断栈顶是否是类
    * @param context
    * @param clz
    * @return
    */
   public static boolean isTopActivity(Context context, Class<?> clz) 
   {
       ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
       List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
       if (tasksInfo.size() > 0) 
       {
	    	// Fully qualified class names are compared, so the same simple name in another package
	    	// does not match.
	    	String acti = tasksInfo.get(0).topActivity.getClassName();
	    	String tar = clz.getName();
            if (acti.equals(tar)) 
            {
                return true;
            }
       }
       return false;
   }
   
   /**
    * 获取DaoException中的异常消息
    * @param msg
    * @return
    */
   public static String getDaoExceptionMessage(String msg)
   {
	   // Take "err, message=Not found, code=3". The marker is found, start moves past it, and the
	   // next comma ends the slice, so the result is "Not found". With no comma after the marker,
	   // the rest of the string is returned. Empty input, null input or input without the marker
	   // comes back unchanged.
	   if ( !TextUtils.isEmpty(msg))
	   {
		   int pos = msg.indexOf(DAO_EXCEPTION_MESSAGE);
		   if ( pos != -1)
		   {
			   int start = pos + DAO_EXCEPTION_MESSAGE.length();
			   int endPos = msg.indexOf(',', start);
			   if ( endPos != -1 )
			   {
				   msg =  msg.substring(start, endPos);
			   }
			   else
			   {
				   msg = msg.substring(start);
			   }
		   }
	   }
	   return msg;
   }

   /**
    * 匹配即时聊天界面中url地址转span对象
    *
    * @param context
    * @param text
    * @param textSize
    * @return
    */
   public static SpannableStringBuilder changeToSpan(final Context context, String text, final int textSize) {
       SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
       // Emoticon images are decoded at textSize for both width and height.
       CharSequence cs = EmotionManager.getInstance().decode(text, textSize , textSize);
       spannableStringBuilder.append(cs);
       // Match offsets come from the raw text but are applied to the decoded builder, so the
       // ranges line up only when decoding keeps character positions.
       java.util.regex.Matcher matcher = UrlUtils.ALL_PATTERN_URL.matcher(text);
       while (matcher.find()) {
           int start = matcher.start();
           int end = matcher.end();
           String urltext = text.substring(start, end);

           SpannableString urlSpannable = new SpannableString(urltext);
           // A URL gets a MyUrlSpan on each web address inside it, and the whole match is colored
           // blue.
           if (UrlUtils.isUrl(urltext)) {
               urlSpannable = getHtml(urlSpannable, urltext);
               urlSpannable.setSpan(
                       new ForegroundColorSpan( 0xFF1173D1),
                       0, urltext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           } else if (UrlUtils.isPhone(urltext)) {
               if (urltext.length() == 10 && urltext.indexOf("-") == -1 ) {
                   if (UrlUtils.isTelPhone(urltext)) {
                       NumClickableSpan ncs = new NumClickableSpan(
                               new MsgNumClick_Phone(context, urltext));
                       urlSpannable.setSpan(
                               ncs, 0, urltext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                       urlSpannable.setSpan(
                               new ForegroundColorSpan(0xFF1173D1),
                               0, urltext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                   } else {
                       NumClickableSpan ncs = new NumClickableSpan(
                               new MsgNumClick_Phone(context, urltext));
                       urlSpannable.setSpan(
                               ncs, 0, urltext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                       urlSpannable.setSpan(
                               new ForegroundColorSpan(0xFF1173D1),
                               0, urltext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                   }
               } else {
                   NumClickableSpan ncs = new NumClickableSpan(
                           new MsgNumClick_Phone(context, urltext));
                   urlSpannable.setSpan(
                           ncs, 0, urltext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                   urlSpannable.setSpan(
                           new ForegroundColorSpan(0xFF1173D1),
                           0, urltext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               }
           }
           // A match that is neither a URL nor a phone number is written back as plain text of
           // itself.
           spannableStringBuilder.replace(start, end, urlSpannable);
       }
       return spannableStringBuilder;
   }

   /**
    * An empty str returns the span unchanged. Each WEB_URL match gets a MyUrlSpan whose target is
    * normalized by UrlUtils.makeUrl, and the end is clamped to the span length so setSpan stays in
    * range.
    */
   public static SpannableString getHtml(SpannableString span, String str) {
       if (!TextUtils.isEmpty(str)) {
           java.util.regex.Matcher matcher = UrlUtils.WEB_URL.matcher(str);
           int len = span.length();
           while (matcher.find()) {
               int start = matcher.start();
               int end = matcher.end();
               String group = UrlUtils.makeUrl(matcher.group());
               span.setSpan(new MyUrlSpan(group), start, Math.min(end, len),
                       Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           }
       }
       return span;
   }

   /**
    * A click opens the URL in WebViewActivity. If the clicked view has a tag, that click only
    * clears the tag, so one click is swallowed and the next one opens the page.
    */
   static class MyUrlSpan extends URLSpan {

       public MyUrlSpan(String src) {
           super(src);
       }

       @Override
       public void onClick(View widget) {
           if (widget.getTag() != null) {
               widget.setTag(null);
           } else {
               Context context = widget.getContext();
               String url = getURL();
               WebViewActivity.open(context, url, null);
           }
       }
   }

   /**
    * 获取当前系统语言
    * @return 返回小写的语言，比如：en、zh、...
    */
   public static String getCurrSysLanguage() {
       // The locale comes from the module's global context configuration, and the language code is
       // returned as Locale reports it, for example "en" or "zh".
       Locale locale = IMGlobalVariable.getContext().getResources().getConfiguration().locale;
       String language = locale.getLanguage();
       return language;
   }
}

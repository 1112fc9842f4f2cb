package com.nd.contentService;

import java.io.File;

import org.json.JSONObject;

/**
 * 类说明：文件上传参数类
 * 
 * 
 * 外部调用接口
 */
public class ContentServiceUploadEntity {
	public static final int TYPE_NORMAL = 0;//普通上传
	public static final int TYPE_SHARE = 1;//  分享上传
	
	/**
	 * Takes TYPE_NORMAL or TYPE_SHARE.
	 */
	public int uploadType = TYPE_NORMAL;
	
	public File file= null;//文件  file
	public JSONObject infoJson;//json		file
	
	public String path;//文件   path
	public String fileName;//文件名  path
	
	public JSONObject metaJson;//field	
	/**
	 * Either a readable, non-empty file or this MD5 must be set for doUpload to accept the entity.
	 */
	public String fileMd5;//文件md5	field
	public String session;//	uuid	
	
	
	
}

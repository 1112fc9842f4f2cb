package com.nd.android.sdp.module_file_explorer.utils;

/**
 * 
 * 类FileExplorerInfo.java的实现描述：文件浏览信息
 *
 */
public class FileExplorerInfo {
	public boolean IsDir; //是否是文件夹
	public long dbId;
	public String filePath; //文件或目录路径
	public String fileName; //文件或目录名
	/**
	 * Count and Selected start at zero and false, so a new entry is unselected and empty until a
	 * caller fills them.
	 */
	public boolean Selected = false;  //是否被选择
	public int Count = 0; //目录下文件个数
	public long ModifiedDate; //修改时间
	public long fileSize; //文件大小
}

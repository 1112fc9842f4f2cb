package com.nd.android.homepage.widget.gif;

/**
 * 检查是否被使用，主要是ViewPager等容器调用去判断是否要解码
 * 
 *
 */
public interface ICheckUsingKeyInterface {
	/**
	 * 判断指定的key是否正在被使用
	 * 
	 * @return 正在使用时返回true
	 */
	public boolean isKeyUsing(Object key);
}

/*
 * Builds an IN select with one placeholder per id and remembers those ids, which the overridden
 * query(String) binds as parameters. The two calls share that field, so query must follow the
 * getQuerySql that made its statement, with no other getQuerySql in between.
 */
package com.nd.android.weiboui.business.dao;

import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.List;

/**
 * Cache of microblog image details (size, extension) by content-service id, in the weibo_image
 * table.
 */
public class MicroBlogImageDao extends OrmDao<MicroblogImage, String> {

	/** The ids of the last statement made, bound to its parameters when it is run. */
	private String[] mImageIds = new String[0];

	/** The select of the cached images with the given ids (content-service dentry ids). */
	public String getQuerySql(List<String> imageIds) {
		mImageIds = imageIds.toArray(new String[0]);
		StringBuilder sql = new StringBuilder("select * from ").append(MicroblogImage.TABLE_NAME)
				.append(" where id in (");
		for (int i = 0; i < mImageIds.length; i++) {
			// For example, three ids give "in (?,?,?)".
			sql.append(i == 0 ? "?" : ",?");
		}
		return sql.append(')').toString();
	}

	@Override
	public List<MicroblogImage> query(String sql) {
		return query(sql, mImageIds);
	}
}

package com.nd.android.weiboui.business.dao;

import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.List;
import java.util.UUID;

/**
 * Cache of microblog image details (size, extension) by content-service id, in the weibo_image
 * table.
 */
public class MicroBlogImageDao extends OrmDao<MicroblogImage, String> {

	/**
	 * The select of the cached images with the given ids. The ids are content-service dentry
	 * ids: only those that read as a UUID go into the statement, re-written by UUID itself, so no
	 * other text reaches the SQL.
	 */
	public String getQuerySql(List<String> imageIds) {
		StringBuilder sql = new StringBuilder("select * from ").append(MicroblogImage.TABLE_NAME)
				.append(" where id in (");
		String separator = "";
		for (String id : imageIds) {
			try {
				sql.append(separator).append('\'').append(UUID.fromString(id).toString()).append('\'');
				separator = ",";
			} catch (IllegalArgumentException e) {
				// not an image id: nothing of it is cached
			}
		}
		return sql.append(')').toString();
	}
}

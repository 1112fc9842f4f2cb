/*
 * Plain data holder for one article entry: title, subtitle, summary, a link and a picture.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.sdk.im.file.PictureFile;

public class ArticleItem {

	public String title;
	public String subTitle;
	public String summary;
	public String href;
	public PictureFile pictureFile;
}

/*
 * Message carrying a list of article items under the "article/xml" content type; the list is
 * marked transient for the ORM and is filled through a package-private setter.
 */
package nd.sdp.android.im.sdk.im.message;

import java.util.ArrayList;

import nd.sdp.android.im.core.orm.frame.annotation.Transient;

@SuppressWarnings("unused")
public class ArticleMessage extends SDPMessage {

	@Transient
	private ArrayList<ArticleItem> mArticleItems = new ArrayList<ArticleItem>();

	public ArticleMessage() {
		contentType = "article/xml";
	}

	public ArrayList<ArticleItem> getItems() {

		return mArticleItems;
	}

	void setItems(ArrayList<ArticleItem> pItems) {
		mArticleItems = pItems;
	}

	/**
	 * Shows the first item's title, or the raw message text when the list is empty; with two
	 * items, the first item's title is shown.
	 */
	public String getDisplayText() {
		if (mArticleItems.isEmpty()) {
			return rawMessage;
		} else {
			return mArticleItems.get(0).title;
		}
	}

}

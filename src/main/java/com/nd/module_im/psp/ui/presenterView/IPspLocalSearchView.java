/*
 * Takes local search results, or null when a search failed, to append or replace.
 */
package com.nd.module_im.psp.ui.presenterView;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

public interface IPspLocalSearchView {
	void setSearchResult(List<OfficialAccountDetail> searchResults, boolean append);
}

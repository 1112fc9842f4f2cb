/*
 * Declares a single method that returns a string title for a page position.
 */
package com.nd.viewPagerIndicator;

public interface TitleProvider {

	public String getTitle(int position);
}

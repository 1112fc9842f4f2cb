/*
 * A TextView that, by default, reports a touch as consumed only when it hits a link span, so
 * touches elsewhere fall through to parent views; long clicks are always swallowed. The hit
 * testing lives in LocalLinkMovementMethod, one lazily created instance shared by all widgets. On
 * down and move it finds the URL and image spans under the finger, shows an image span as pressed
 * and remembers which click span to fire. On up it restores the image and fires that span, and
 * other actions clear the selection without firing. It sets linkHit on the view, which
 * ProTextView.onTouchEvent then returns.
 */
package com.nd.android.homepage.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import utils.ContentUtils;

public class ProTextView extends TextView {

	/**
	 * When true, onTouchEvent returns linkHit instead of the superclass result.
	 */
	boolean dontConsumeNonUrlClicks = true;
	boolean linkHit = false;

	public ProTextView(Context context) {
		super(context);
	}

	public ProTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Reset for every event; the movement method may set it again during super.onTouchEvent.
		linkHit = false;

		// With no layout yet, no text offset can be found, so any pressed image is restored, a
		// pending click fires on up, and the touch is reported as a hit.
		if (getLayout() == null && getText() instanceof Spannable) {
			LocalLinkMovementMethod.getInstance().cleanSelectSpan(this, (Spannable) getText(),
					event.getAction() == MotionEvent.ACTION_UP);
			linkHit = true;
		}

		boolean res = super.onTouchEvent(event);

		if (dontConsumeNonUrlClicks)
			return linkHit;

		return res;
	}

	@Override
	public boolean performLongClick() {
		// Returning true without calling super consumes every long press, so no long-click
		// listener or text selection runs.
		return true;

	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		/**
		 * Shared by every widget, so at most one pressed image and one pending click span exist at
		 * a time across all of them.
		 */
		static LocalLinkMovementMethod sInstance;

		private ContentUtils.UrlImageSpan mSelectImageSpan;

		private ContentUtils.URLSpanNoUnderline mSelectClickSpan;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}

			return sInstance;
		}

		/**
		 * Restores the remembered image span to its unpressed look, fires the click span only when
		 * doClick is set, and always forgets the click span.
		 */
		public void cleanSelectSpan(TextView widget, Spannable buffer, boolean doClick) {
			if (mSelectImageSpan != null) {
				ContentUtils.setUrlImageSpan(widget, mSelectImageSpan, buffer, false, null);
				mSelectImageSpan = null;
			}

			if (doClick && mSelectClickSpan != null)
				mSelectClickSpan.onClick(widget);

			mSelectClickSpan = null;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			boolean res = false;

			try {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Turns view coordinates into layout coordinates by removing padding and
					// adding the scroll offset.
					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();

					x += widget.getScrollX();
					y += widget.getScrollY();

					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);

					ContentUtils.URLSpanNoUnderline[] link = buffer.getSpans(off, off, ContentUtils.URLSpanNoUnderline.class);

					if (action == MotionEvent.ACTION_DOWN) {

						if (link.length != 0) {
							ContentUtils.UrlImageSpan[] image = buffer.getSpans(off, off, ContentUtils.UrlImageSpan.class);

							// An image prefers the URLImageClickSpan among the links; plain links
							// take the first span found.
							if (image.length != 0) {
								mSelectImageSpan = ContentUtils.setUrlImageSpan(widget, image[0], buffer, true, null);

								for (ContentUtils.URLSpanNoUnderline temp : link) {
									if (temp instanceof ContentUtils.URLImageClickSpan) {
										mSelectClickSpan = temp;
										break;
									}
								}

							} else {
								mSelectClickSpan = link[0];
							}

							if (widget instanceof ProTextView) {
								((ProTextView) widget).linkHit = true;
							}

							// Consuming the down on a link keeps the rest of the gesture coming
							// here; a down elsewhere falls through to Touch.
							return true;
						}

					} else if (action == MotionEvent.ACTION_MOVE) {
						ContentUtils.UrlImageSpan[] image = buffer.getSpans(off, off, ContentUtils.UrlImageSpan.class);

						// Moving off the pressed image, or onto one with a different URL, restores
						// the old one without clicking.
						if (mSelectImageSpan != null
								&& (image.length == 0 || !mSelectImageSpan.getUrl().equals(image[0].getUrl()))) {
							cleanSelectSpan(widget, buffer, false);
						}

						if (image.length != 0) {
							mSelectImageSpan = ContentUtils.setUrlImageSpan(widget, image[0], buffer, true, null);

							for (ContentUtils.URLSpanNoUnderline temp : link) {
								if (temp instanceof ContentUtils.URLImageClickSpan) {
									mSelectClickSpan = temp;
									break;
								}
							}
						} else if (link.length != 0) {
							mSelectClickSpan = link[0];
						} else {
							// Dragging off every link clears the pending click, so the later
							// release fires nothing.
							mSelectClickSpan = null;
						}

						if (widget instanceof ProTextView)
							((ProTextView) widget).linkHit = true;

						// Every move is consumed and marked as a link hit, even over plain text.
						return true;
					}

				} else if (action == MotionEvent.ACTION_UP) {
					cleanSelectSpan(widget, buffer, true);

					if (widget instanceof ProTextView)
						((ProTextView) widget).linkHit = true;

					return true;
				} else {
					// Any other action, such as a cancel, clears the selection without clicking.
					cleanSelectSpan(widget, buffer, false);
				}

				res = Touch.onTouchEvent(widget, buffer, event);
			} catch (NullPointerException npe) {

			}
			return res;
		}
	}

	public void setTextViewHTML(String text) {
		CharSequence sequence = Html.fromHtml(text);
		// Wrapping the parsed HTML keeps the text spannable and editable after setText.
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		setText(strBuilder);
	}

}

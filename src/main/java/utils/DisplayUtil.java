/*
 * Static screen-measure helpers reading the display metrics of the given context or activity.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class DisplayUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to nearest: 11 dp at density 1.5
		// is 16.5, plus 0.5 gives 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen height less the status bar above the activity's window. */
	public static int getContentHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return activity.getResources().getDisplayMetrics().heightPixels - frame.top;
	}
}

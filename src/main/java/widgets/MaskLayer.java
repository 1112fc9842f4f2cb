/*
 * Dims the screen below an anchor view by showing a full-size, translucent black view in a
 * PopupWindow, and lets callers hide it, check its state or react to taps on it.
 */
package widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.nd.commonResource.R;

public class MaskLayer {


	private PopupWindow mPopWindow = null;
	private Context mContext = null;
	private View mView = null;
	
	
	
	
	public MaskLayer(Context context){
		this.mContext = context;
		mPopWindow = new PopupWindow(mContext);
		mView = new View(context);
		// ARGB color: black at alpha 0x8A, about 54% opaque.
		mView.setBackgroundColor(0x8A000000);
		mPopWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
	
	
	
	public void maskLayerBelow(View v){
		// When the context is an activity that is finishing, nothing is shown, because its window
		// is being torn down.
		if(mContext instanceof Activity){
			if (((Activity) mContext).isFinishing()) {
				return;
			}
		}
		mPopWindow.showAsDropDown(v);
	}
	
	public void maskLayoutBelow(View v, int offset){
		if(mContext instanceof Activity){
			if (((Activity) mContext).isFinishing()) {
				return;
			}
		}
		// The offset moves the layer down only; the horizontal offset stays 0.
		mPopWindow.showAsDropDown(v, 0, offset);
	}
	
	public void hideLayer(){
		mPopWindow.dismiss();
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		// Makes the dim view take taps, so a tap outside the content can, for example, close the
		// layer.
		mView.setFocusable(true);
		mView.setClickable(true);
		mView.setOnClickListener(listener);
	}
	
	public boolean isLayerShowing(){
		return mPopWindow.isShowing();
	}
	
	
	
}

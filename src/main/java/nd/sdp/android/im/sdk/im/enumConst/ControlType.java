package nd.sdp.android.im.sdk.im.enumConst;

/**
 * Unlike the other enums here, these constants carry no explicit numeric code.
 */
public enum ControlType {

	REFRESH_UI,  //刷新UI
	TYPING,//输入中(Typing...)
	SHAKING, //窗口抖动
}

package nd.sdp.android.im.contact.psp.enumConst;

/**
 * 公众号类型：服务号,订阅号
 */
public enum OfficialAccountType {
	/**
	 * 服务
	 */
	OfficialAccountService(1),
	/**
	 * 订阅
	 */
	OfficialAccountSubcribe(2),
	
	/**
	 * 不区分，用于查询所有的公众号
	 */
	OfficialAccountAll(0);
   
	private int mValue = 0;
	
	private OfficialAccountType(int enValue){
		mValue = enValue;
	}
	
	/**
	 * 获取枚举值
	 * @return 枚举值
	 */
	public int getValue(){
		return mValue;
	}
    
	/**
	 * 根据枚举值获取枚举类型
	 * @param enValue 枚举值
	 * @return 枚举类型
	 */
	public static OfficialAccountType getType(int enValue){
		for(OfficialAccountType enItem : OfficialAccountType.values()){
			if(enItem.mValue == enValue){
				return enItem;
			}
		}
		// No match gives null; 0 maps to OfficialAccountAll, the query-everything type, not to a
		// missing value.
		return null;
	}
}

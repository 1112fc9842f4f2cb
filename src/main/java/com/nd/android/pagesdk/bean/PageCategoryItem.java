/*
 * Jackson-mapped entry of a page category list. Name, address, icon, addition, id, type and
 * version come from JSON. Level, target type and the what flag are set only by client code,
 * because @JsonIgnore keeps them out of (de)serialization. The nested enums describe an item's
 * position in a list and the kind of target it opens.
 */
package com.nd.android.pagesdk.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 项目信息
 */
public class PageCategoryItem extends PageBaseType {

	private static final long serialVersionUID = 1L;

	/******* item层级关系 ********/
	public static enum ItemLevel {
		/** 第一个项目 */
		FIRST,
		/** 中间项目 */
		CENTER,
		/** 最后一个项目 */
		END,
		/** 唯一个项目 */
		SINGLE,
		/** 间隔项目 */
		SEPARATOR;
	}

	/******* 目标类型 ********/
	public static enum TargetType {
		/** h5 url 链接 */
		WEB(1),
		/** cmp name */
		CMP(2),
		/** 客户端自己定义类型 */
		SELF(3),
		/** apk 下载链接 */
		APK(4);
		/**
		 * Binds each constant to the numeric code used on the wire: WEB 1, CMP 2, SELF 3, APK 4.
		 */
		TargetType(int tp) {
			type = tp;
		}

		/**
		 * Several constants may share a code; getTargetType then returns the first one in
		 * declaration order.
		 */
		private int type;

		public int getType() {
			return type;
		}

		/**
		 * Scans values() linearly. For example, 2 returns CMP.
		 */
		public static PageCategoryItem.TargetType getTargetType(int type) {
			for (PageCategoryItem.TargetType t : values()) {
				if (t.getType() == type) {
					return t;
				}
			}
			// Any code without a constant, such as 0 or 5, ends here instead of returning null, so
			// callers must catch it or pass only known codes.
			throw new IllegalArgumentException("type is error,not match");
		}
	}

	/** 项目名称 */
	@JsonProperty("name")
	private String mItemName;

	/** 项目种类 */
	@JsonIgnore
	private PageCategoryItem.ItemLevel mItemLevel;

	/** 目标地址 */
	@JsonProperty("address")
	private String mTargetUri;

	/** 目标地址类型 */
	@JsonIgnore
	private TargetType mTargetType;

	/** item图标 */
	@JsonProperty("icon")
	private String mItemIcon;

	/** 附加字段 */
	@JsonProperty("addition")
	private String addition;

	/** item_id */
	@JsonProperty("id")
	private String mItemId;

	/**单条目为几行的标识*/
	@JsonIgnore
	private int mWhat;

	/**
	 * A raw integer from JSON. getTargetType can map such a code, but this class never converts it
	 * by itself.
	 */
	@JsonProperty("type")
	private int mType;

	/**
	 * Taken from the JSON version field.
	 */
	@JsonProperty("version")
	private int mVersion;

	/**
	 * Client-side marker for how many lines a single entry spans; it is never read from or written
	 * to JSON.
	 */
	@JsonIgnore
	public int getWhat() {
		return mWhat;
	}

	@JsonIgnore
	public void setWhat(int what) {
		mWhat = what;
	}

	@JsonProperty("name")
	public String getItemName() {
		return mItemName;
	}

	@JsonProperty("name")
	public void setItemName(String itemName) {
		mItemName = itemName;
	}

	/**
	 * Null until client code assigns a level, because JSON never fills it.
	 */
	@JsonIgnore
	public ItemLevel getItemLevel() {
		return mItemLevel;
	}

	@JsonIgnore
	public void setItemLevel(ItemLevel itemLevel) {
		mItemLevel = itemLevel;
	}

	@JsonProperty("address")
	public String getTargetUri() {
		return mTargetUri;
	}

	@JsonProperty("address")
	public void setTargetUri(String targetUri) {
		mTargetUri = targetUri;
	}

	/**
	 * Also null until set, since the JSON type field goes only into mType.
	 */
	@JsonIgnore
	public TargetType getTargetType() {
		return mTargetType;
	}

	@JsonIgnore
	public void setTargetType(TargetType targetType) {
		mTargetType = targetType;
	}

	@JsonProperty("icon")
	public String getItemIcon() {
		return mItemIcon;
	}

	@JsonProperty("icon")
	public void setItemIcon(String itemIcon) {
		mItemIcon = itemIcon;
	}

	@JsonProperty("addition")
	public String getAddition() {
		return addition;
	}

	@JsonProperty("addition")
	public void setAddition(String addition) {
		this.addition = addition;
	}

	@JsonProperty("item_id")
	public String getItemId() {
		return mItemId;
	}

	@JsonProperty("item_id")
	public void setItemId(String itemId) {
		mItemId = itemId;
	}

	@JsonProperty("type")
	public int getType() {
		return mType;
	}

	@JsonProperty("type")
	public void setType(int type) {
		mType = type;
	}

	@JsonProperty("version")
	public int getVersion() {
		return mVersion;
	}

	@JsonProperty("version")
	public void setVersion(int version) {
		mVersion = version;
	}
}

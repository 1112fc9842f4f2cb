/*
 * Holds one activity record as a single object that serves three formats at once: Jackson binds it
 * to JSON through the property names on fields and accessors, ORMLite maps the DatabaseField
 * columns to the active_info table, and Android's Parcelable contract copies it between
 * components. The plain setters, the getters and the chaining with/wit methods all read or write
 * the same private fields, so any of them can fill an instance before it is stored, serialized or
 * parceled. Parceling writes the ActBaseModelModule part first and then this class's fields in one
 * fixed sequence, which the Parcel constructor reads back in the same sequence. The user_role bit
 * mask is read by three boolean helpers.
 */
package com.nd.sdf.activity.module.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing, and null reference fields are left out on
 * output; the int fields are primitives, so they are always written, with 0 when never set. The
 * order list only sorts output keys: listed names come first, and properties not in it, such as
 * uid, follow after them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "activity_id",
        "name",
        "description",
        "type_id",
        "type_name",
        "begin_date",
        "end_date",
        "apply_begin_date",
        "apply_end_date",
        "apply_limit",
        "join_limit",
        "creator",
        "last_updater",
        "status",
        "apply_status",
        "require_approve",
        "created_at",
        "updated_at",
        "publish_at",
        "sign_in_at",
        "sign_out_at",
        "area0_id",
        "area0_name",
        "area1_id",
        "area1_name",
        "area2id",
        "area2_name",
        "area3_id",
        "area3_name",
        "geo_name",
        "geo_lng",
        "geo_lat",
        "poster",
        "model_id",
        "model_fields",
        "strategies",
        "listeners",
        "glance_num",
        "apply_num",
        "join_num",
        "html",
        "show_apply_form",
        "apply_form_html",
        "show_poster",
        "show_images",
        "show_comment",
        "show_users",
        "show_map",
        "allow_apply",
        "user_role",
        "show_apply_form_info",
        "enable_sign",
        "show_sign_in",
        "show_sign_out"
})
@DatabaseTable(tableName="active_info")
public class ActivityModule extends ActBaseModelModule {

	// uid is read from JSON and stored in its own column, but writeToParcel does not write it, so
	// an instance rebuilt from a Parcel has uid null.
	@JsonProperty("uid")
	@DatabaseField(columnName = "uid")
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	// activityType has a column but no JsonProperty, so Jackson sees it only through the public
	// getActivityType/setActivityType pair under the name activityType; it is not parceled either.
	@DatabaseField(columnName = "activity_type")
	private String activityType;

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	// id and activity_id are separate fields, each with its own JSON key and column; nothing in
	// this class copies one into the other.
	@JsonProperty("id")
	@DatabaseField(columnName = "id")
	private String id;
	@JsonProperty("activity_id")
	@DatabaseField(columnName = "activity_id")
	private String activity_id;
	@JsonProperty("name")
	@DatabaseField(columnName = "name")
	private String name;
	@JsonProperty("description")
	@DatabaseField(columnName = "description")
	private String description;
	@JsonProperty("type_id")
	@DatabaseField(columnName = "type_id")
	private String type_id;
	@JsonProperty("type_name")
	@DatabaseField(columnName = "type_name")
	private String type_name;
	// The four schedule dates are java.util.Date; parceling writes each as a Serializable, so a
	// null date comes back as null after the round trip.
	@JsonProperty("begin_date")
	@DatabaseField(columnName = "begin_date")
	private Date begin_date;
	@JsonProperty("end_date")
	@DatabaseField(columnName = "end_date")
	private Date end_date;
	@JsonProperty("apply_begin_date")
	@DatabaseField(columnName = "apply_begin_date")
	private Date apply_begin_date;
	@JsonProperty("apply_end_date")
	@DatabaseField(columnName = "apply_end_date")
	private Date apply_end_date;
	
	// allowApply is mapped from allow_apply for JSON and the table but is not written to the
	// Parcel, so it reads back as 0 after parceling.
	@JsonProperty("allow_apply")
	@DatabaseField(columnName = "allow_apply")
	private int allowApply;
	
	public int getAllowApply() {
		return allowApply;
	}

	public void setAllowApply(int allowApply) {
		this.allowApply = allowApply;
	}

	// apply_limit and join_limit are primitive ints, so a missing JSON key or a never-set value
	// leaves 0; nothing here checks them against apply_num or join_num.
	@JsonProperty("apply_limit")
	@DatabaseField(columnName = "apply_limit")
	private int apply_limit;
	@JsonProperty("join_limit")
	@DatabaseField(columnName = "join_limit")
	private int join_limit;
	@JsonProperty("creator")
	@DatabaseField(columnName = "creator")
	private String creator;

	// user_role is a bit mask tested by isAdmin, isCreater and isMemberOrCreater below; it is the
	// last value written to and read from the Parcel.
	@JsonProperty("user_role")
	@DatabaseField(columnName = "user_role")
	private int user_role;
	// The JsonProperty keeps the JSON key as user_role, since the method name alone would give
	// Jackson a different property name.
	@JsonProperty("user_role")
	public int getUser_Role() {
		return user_role;
	}
	@JsonProperty("user_role")
	public void setUser_role(int user_role) {
		this.user_role = user_role;
	}
	// Tests bit value 4; for example user_role 6 (binary 110) gives true, while user_role 10
	// (binary 1010) gives false because 10 & 4 is 0.
	public boolean isAdmin(){
		return ((user_role & 4 )>0);
	}
	// Tests bit value 8; user_role 10 gives true because 10 & 8 is 8, while user_role 6 gives
	// false because 6 & 8 is 0.
	public boolean isCreater(){
		return ((user_role & 8 )>0);
	}
	// 0xa is 8 plus 2, so this is true when either bit is set: user_role 2, 8 or 10 gives true,
	// while 4 alone gives false since 4 & 10 is 0.
	public boolean isMemberOrCreater(){
		return ((user_role & 0xa )>0);
	}

	// 签退时间
	@JsonProperty("sign_out_at")
	@DatabaseField(columnName = "sign_out_at")
	private Date signOutAt;

	// 签到时间
	@JsonProperty("sign_in_at")
	@DatabaseField(columnName = "sign_in_at")
	private Date signInAt;
	
	// signOutAt and signInAt use the sign_out_at and sign_in_at keys and columns but are not part
	// of writeToParcel, so a parceled copy has both null.
	public Date getSignOutAt() {
		return signOutAt;
	}
	public void setSignOutAt(Date signOutAt) {
		this.signOutAt = signOutAt;
	}
	public Date getSignInAt() {
		return signInAt;
	}
	public void setSignInAt(Date signInAt) {
		this.signInAt = signInAt;
	}

	// 是否显示报名
	@JsonProperty("show_apply_form_info")
	@DatabaseField(columnName = "show_apply_form_info")
	private int showApplyFromInfoFlag;
	// 是否启用签到
	@JsonProperty("enable_sign")
	@DatabaseField(columnName = "enable_sign")
	private int enableSignFlag;
	// 是否显示签到
	@JsonProperty("show_sign_in")
	@DatabaseField(columnName = "show_sign_in")
	private int showSignInFlag;
	// 是否显示签退
	@JsonProperty("show_sign_out")
	@DatabaseField(columnName = "show_sign_out")
	private int showSignOutFlag;
	
	// last_updater is parceled right after require_approve, not next to creator, so the write and
	// read sequences must both keep it in that position.
	@JsonProperty("last_updater")
	@DatabaseField(columnName = "last_updater")
	private String last_updater;
	@JsonProperty("status")
	@DatabaseField(columnName = "status")
	private int status;
	@JsonProperty("apply_status")
	@DatabaseField(columnName = "apply_status")
	private int apply_status;
	@JsonProperty("require_approve")
	@DatabaseField(columnName = "require_approve")
	private int require_approve;
	// created_at, updated_at and publish_at follow last_updater in the parcel, each written as a
	// Serializable Date that may be null.
	@JsonProperty("created_at")
	@DatabaseField(columnName = "created_at")
	private java.util.Date created_at;
	@JsonProperty("updated_at")
	@DatabaseField(columnName = "updated_at")
	private java.util.Date updated_at;
	@JsonProperty("publish_at")
	@DatabaseField(columnName = "publish_at")
	private java.util.Date publish_at;
	// Four area levels, 0 to 3, each keep an id and a name as strings; they are parceled as id,
	// name pairs from level 0 upward.
	@JsonProperty("area0_id")
	@DatabaseField(columnName = "area0_id")
	private String area0_id;
	@JsonProperty("area0_name")
	@DatabaseField(columnName = "area0_name")
	private String area0_name;
	@JsonProperty("area1_id")
	@DatabaseField(columnName = "area1_id")
	private String area1_id;
	@JsonProperty("area1_name")
	@DatabaseField(columnName = "area1_name")
	private String area1_name;
	@JsonProperty("area2_id")
	@DatabaseField(columnName = "area2_id")
	private String area2_id;
	@JsonProperty("area2_name")
	@DatabaseField(columnName = "area2_name")
	private String area2_name;
	@JsonProperty("area3_id")
	@DatabaseField(columnName = "area3_id")
	private String area3_id;
	@JsonProperty("area3_name")
	@DatabaseField(columnName = "area3_name")
	private String area3_name;
	// geo_name, geo_lng and geo_lat are all strings, so the coordinates are kept as text and this
	// class does no parsing or range check on them.
	@JsonProperty("geo_name")
	@DatabaseField(columnName = "geo_name")
	private String geo_name;
	@JsonProperty("geo_lng")
	@DatabaseField(columnName = "geo_lng")
	private String geo_lng;
	@JsonProperty("geo_lat")
	@DatabaseField(columnName = "geo_lat")
	private String geo_lat;
	@JsonProperty("poster")
	@DatabaseField(columnName = "poster")
	private String poster;



	// strategies and listeners have no DatabaseField, so they are not stored in the active_info
	// table; they are filled only from JSON, the setters or the Parcel.
	@JsonProperty("strategies")
	private List<String> strategies;

	@JsonProperty("listeners")
	private List<String> listeners;

	// glance_num is a String while apply_num and join_num are ints, so glance_num is parceled with
	// writeString and can be null, unlike the two counts, which default to 0.
	@JsonProperty("glance_num")
	@DatabaseField(columnName = "glance_num")
	private String glance_num;
	@JsonProperty("apply_num")
	@DatabaseField(columnName = "apply_num")
	private int apply_num;
	@JsonProperty("join_num")
	@DatabaseField(columnName = "join_num")
	private int join_num;
	@JsonProperty("html")
	@DatabaseField(columnName = "html")
	private String html;
	// show_apply_form is an int flag parceled between html and apply_form_html.
	@JsonProperty("show_apply_form")
	@DatabaseField(columnName = "show_apply_form")
	private int show_apply_form;
	@JsonProperty("apply_form_html")
	@DatabaseField(columnName = "apply_form_html")
	private String apply_form_html;

    // show_poster through show_map are int flags written in this declaration order after
    // apply_form_html and just before user_role.
    @JsonProperty("show_poster")
	@DatabaseField(columnName = "show_poster")
	private int show_poster;
    @JsonProperty("show_images")
	@DatabaseField(columnName = "show_images")
	private int show_images;
    @JsonProperty("show_comment")
	@DatabaseField(columnName = "show_comment")
	private int show_comment;
    @JsonProperty("show_users")
	@DatabaseField(columnName = "show_users")
	private int show_users;
    @JsonProperty("show_map")
	@DatabaseField(columnName = "show_map")
	private int show_map;

	// These four flags, from show_apply_form_info, enable_sign, show_sign_in and show_sign_out,
	// are JSON and column fields only; writeToParcel skips them, so they come back as 0 after
	// parceling.
	public int getShowApplyFromInfoFlag() {
		return showApplyFromInfoFlag;
	}
	public void setShowApplyFromInfoFlag(int showApplyFromInfoFlag) {
		this.showApplyFromInfoFlag = showApplyFromInfoFlag;
	}
	public int getEnableSignFlag() {
		return enableSignFlag;
	}
	public void setEnableSignFlag(int enableSignFlag) {
		this.enableSignFlag = enableSignFlag;
	}
	public int getShowSignInFlag() {
		return showSignInFlag;
	}
	public void setShowSignInFlag(int showSignInFlag) {
		this.showSignInFlag = showSignInFlag;
	}
	public int getShowSignOutFlag() {
		return showSignOutFlag;
	}
	public void setShowSignOutFlag(int showSignOutFlag) {
		this.showSignOutFlag = showSignOutFlag;
	}

	// Each JsonProperty on a setter or getter repeats the field's key so Jackson binds one
	// property per key, even where the method name differs from it, as with setActivityId.
	@JsonProperty("id")
	public void setId(String id) {
		this.id = id;
	}

	// Sets the same field as setId and returns this instance, so calls can be chained when
	// building an activity in code; Jackson does not treat with methods as setters.
	public ActivityModule  withId(String id) {
		this.id = id;
		return this;
	}

	@JsonProperty("id")
	public String getId() {
		return id;
	}
	@JsonProperty("activity_id")
	public void setActivityId(String activity_id) {
		this.activity_id = activity_id;
	}

	public ActivityModule  withActivityId(String activity_id) {
		this.activity_id = activity_id;
		return this;
	}


	@JsonProperty("activity_id")
	public String getActivityId() {
		return  activity_id;
	}
	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	public ActivityModule  withName(String name) {
		this.name = name;
		return this;
	}
	@JsonProperty("description")
	public String getDescription(){
		return description;
	}
	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	public ActivityModule  withDescription(String description) {
		this.description = description;
		return this;
	}
	// geType_id does not start with get, so Jackson would not take it as a getter by name; the
	// JsonProperty is what puts type_id into the output.
	@JsonProperty("type_id")
	public String geType_id() {
		return type_id;
	}

	@JsonProperty("type_id")
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public ActivityModule  withType_id(String type_id) {
		this.type_id = type_id;
		return this;
	}
	@JsonProperty("type_name")
	public String geType_name() {
		return type_name;
	}

	@JsonProperty("type_name")
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public ActivityModule  withType_name(String type_name) {
		this.type_name = type_name;
		return this;
	}
	@JsonProperty("begin_date")
	public java.util.Date getBegin_date() {
		return begin_date;
	}

	@JsonProperty("begin_date")
	public void setBegin_date(java.util.Date begin_date) {
		this.begin_date = begin_date;
	}

	public ActivityModule  withBegin_date(java.util.Date begin_date) {
		this.begin_date = begin_date;
		return this;
	}
	@JsonProperty("end_date")
	public java.util.Date getEnd_date() {
		return end_date;
	}

	@JsonProperty("end_date")
	public void setEnd_date(java.util.Date end_date) {
		this.end_date = end_date;
	}

	public ActivityModule  withEnd_date(java.util.Date end_date) {
		this.end_date = end_date;
		return this;
	}
	@JsonProperty("apply_begin_date")
	public java.util.Date getApply_begin_date() {
		return apply_begin_date;
	}

	@JsonProperty("apply_begin_date")
	public void setApply_begin_date(java.util.Date apply_begin_date) {
		this.apply_begin_date = apply_begin_date;
	}

	public ActivityModule  withApply_begin_date(java.util.Date apply_begin_date) {
		this.apply_begin_date = apply_begin_date;
		return this;
	}
	@JsonProperty("apply_end_date")
	public java.util.Date getApply_end_date() {
		return apply_end_date;
	}

	@JsonProperty("apply_end_date")
	public void setApply_end_date(java.util.Date apply_end_date) {
		this.apply_end_date = apply_end_date;
	}

	public ActivityModule  withApply_end_date(java.util.Date apply_end_date) {
		this.apply_end_date = apply_end_date;
		return this;
	}
	@JsonProperty("apply_limit")
	public int getApply_limit() {
		return apply_limit;
	}

	@JsonProperty("apply_limit")
	public void setApply_limit(int apply_limit) {
		this.apply_limit = apply_limit;
	}

	public ActivityModule  withApply_limit(int apply_limit) {
		this.apply_limit = apply_limit;
		return this;
	}
	@JsonProperty("join_limit")
	public int getJoin_limit() {
		return join_limit;
	}

	@JsonProperty("join_limit")
	public void setJoin_limit(int join_limit) {
		this.join_limit = join_limit;
	}

	public ActivityModule  withJoin_limit(int join_limit) {
		this.join_limit = join_limit;
		return this;
	}
	@JsonProperty("creator")
	public String getCreator() {
		return creator;
	}

	@JsonProperty("creator")
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public ActivityModule  withCreator(String creator) {
		this.creator = creator;
		return this;
	}
	@JsonProperty("status")
	public int getStatus() {
		return status;
	}

	@JsonProperty("status")
	public void setStatus(int status) {
		this.status = status;
	}

	public ActivityModule  withStatus(int status) {
		this.status = status;
		return this;
	}
	@JsonProperty("apply_status")
	public int getApply_status() {
		return apply_status;
	}

	@JsonProperty("apply_status")
	public void setApply_status(int apply_status) {
		this.apply_status = apply_status;
	}

	public ActivityModule  withApply_status(int apply_status) {
		this.apply_status = apply_status;
		return this;
	}
	@JsonProperty("require_approve")
	public int getRequire_approve() {
		return require_approve;
	}

	@JsonProperty("require_approve")
	public void setRequire_approve(int require_approve) {
		this.require_approve = require_approve;
	}

	public ActivityModule  withRequire_approve(int require_approve) {
		this.require_approve = require_approve;
		return this;
	}
	@JsonProperty("last_updater")
	public String getLast_updater() {
		return last_updater;
	}

	@JsonProperty("last_updater")
	public void setLast_updater(String last_updater) {
		this.last_updater = last_updater;
	}

	public ActivityModule  withLast_updater(String last_updater) {
		this.last_updater = last_updater;
		return this;
	}
	@JsonProperty("created_at")
	public java.util.Date getCreated_at() {
		return created_at;
	}

	@JsonProperty("created_at")
	public void setCreated_at(java.util.Date created_at) {
		this.created_at = created_at;
	}

	public ActivityModule  withCreated_at(java.util.Date created_at) {
		this.created_at = created_at;
		return this;
	}
	@JsonProperty("updated_at")
	public void setUpdated_at(java.util.Date updated_at) {
		this.updated_at = updated_at;
	}

	public ActivityModule  withUpdated_at(java.util.Date updated_at) {
		this.updated_at = updated_at;
		return this;
	}

	@JsonProperty("updated_at")
	public java.util.Date getUpdated_at() {
		return this.updated_at;
	}
	@JsonProperty("publish_at")
	public void setPublish_at(java.util.Date publish_at) {
		this.publish_at = publish_at;
	}

	public ActivityModule  withPublish_at(java.util.Date publish_at) {
		this.publish_at = publish_at;
		return this;
	}
	@JsonProperty("publish_at")
	public java.util.Date getPublish_at() {
		return this.publish_at;
	}
	@JsonProperty("area0_id")
	public void setArea0_id(String area0_id) {
		this.area0_id = area0_id;
	}

	public ActivityModule  withArea0_id(String area0_id) {
		this.area0_id = area0_id;
		return this;
	}
	@JsonProperty("area0_id")
	public String getArea0_id() {
		return area0_id;
	}

	@JsonProperty("area0_name")
	public void setArea0_name(String area0_name) {
		this.area0_name = area0_name;
	}

	public ActivityModule  withArea0_name(String area0_name) {
		this.area0_name = area0_name;
		return this;
	}
	@JsonProperty("area0_name")
	public String getArea0_name() {
		return area0_name;
	}
	@JsonProperty("area1_id")
	public void setArea1_id(String area1_id) {
		this.area1_id = area1_id;
	}

	public ActivityModule  withArea1_id(String area1_id) {
		this.area1_id = area1_id;
		return this;
	}
	@JsonProperty("area1_id")
	public String getArea1_id() {
		return area1_id;
	}

	@JsonProperty("area1_name")
	public void setArea1_name(String area1_name) {
		this.area1_name = area1_name;
	}

	public ActivityModule  withArea1_name(String area1_name) {
		this.area1_name = area1_name;
		return this;
	}
	@JsonProperty("area1_name")
	public String getArea1_name() {
		return area1_name;
	}
	@JsonProperty("area2_id")
	public void setArea2_id(String area2_id) {
		this.area2_id = area2_id;
	}

	public ActivityModule  withArea2_id(String area2_id) {
		this.area2_id = area2_id;
		return this;
	}
	@JsonProperty("area2_id")
	public String getArea2_id() {
		return area2_id;
	}

	@JsonProperty("area2_name")
	public void setArea2_name(String area2_name) {
		this.area2_name = area2_name;
	}

	public ActivityModule  withArea2_name(String area2_name) {
		this.area2_name = area2_name;
		return this;
	}
	@JsonProperty("area2_name")
	public String getArea2_name() {
		return area2_name;
	}
	@JsonProperty("area3_id")
	public void setArea3_id(String area3_id) {
		this.area3_id = area3_id;
	}

	public ActivityModule  withArea3_id(String area3_id) {
		this.area3_id = area3_id;
		return this;
	}
	@JsonProperty("area3_id")
	public String getArea3_id() {
		return area3_id;
	}

	@JsonProperty("area3_name")
	public void setArea3_name(String area3_name) {
		this.area3_name = area3_name;
	}

	public ActivityModule  withArea3_name(String area3_name) {
		this.area3_name = area3_name;
		return this;
	}
	@JsonProperty("area3_name")
	public String getArea3_name() {
		return area3_name;
	}
	@JsonProperty("geo_name")
	public void setGeo_name(String geo_name) {
		this.geo_name = geo_name;
	}

	// witGeo_name, like the other wit methods, acts the same as a with method: it assigns the
	// field and returns this instance.
	public ActivityModule  witGeo_name(String geo_name) {
		this.geo_name = geo_name;
		return this;
	}
	@JsonProperty("geo_name")
	public String getGeo_name() {
		return geo_name;
	}
	@JsonProperty("geo_lng")
	public void setGeo_lng(String geo_lng) {
		this.geo_lng = geo_lng;
	}

	public ActivityModule  witGeo_lng(String geo_lng) {
		this.geo_lng = geo_lng;
		return this;
	}
	@JsonProperty("geo_lng")
	public String getGeo_lng() {
		return geo_lng;
	}
	@JsonProperty("geo_lat")
	public void setGeo_lat(String geo_lat) {
		this.geo_lat = geo_lat;
	}

	public ActivityModule  witGeo_lat(String geo_lat) {
		this.geo_lat = geo_lat;
		return this;
	}
	@JsonProperty("geo_lat")
	public String getGeo_lat() {
		return geo_lat;
	}
	@JsonProperty("poster")
	public void setPoster(String poster) {
		this.poster = poster;
	}

	public ActivityModule  witPoster(String poster) {
		this.poster = poster;
		return this;
	}

	@JsonProperty("poster")
	public String getPoster() {
		return poster;
	}
	// The list is kept by reference, so later changes the caller makes to it show up here and in
	// the next writeToParcel.
	@JsonProperty("strategies")
	public void setStrategies(List<String> strategies) {
		this.strategies = strategies;
	}

	public ActivityModule  withStrategies(List<String> strategies) {
		this.strategies = strategies;
		return this;
	}
	@JsonProperty("strategies")
	public List<String>  getStrategies() {
		return strategies;
	}
	@JsonProperty("listeners")
	public void setListeners(List<String> listeners) {
		this.listeners = listeners;
	}

	public ActivityModule  withListeners(List<String> listeners) {
		this.listeners = listeners;
		return this;
	}
	@JsonProperty("listeners")
	public List<String>  getListeners() {
		return listeners;
	}
	@JsonProperty("glance_num")
	public void setGlance_num(String glance_num) {
		this.glance_num = glance_num;
	}

	public ActivityModule  witGlance_num(String glance_num) {
		this.glance_num = glance_num;
		return this;
	}
	@JsonProperty("glance_num")
	public String getGlance_num() {
		return glance_num;
	}
	@JsonProperty("apply_num")
	public void setApply_num(int apply_num) {
		this.apply_num = apply_num;
	}

	public ActivityModule  witApply_num(int apply_num) {
		this.apply_num = apply_num;
		return this;
	}
	@JsonProperty("apply_num")
	public int getApply_num() {
		return apply_num;
	}
	@JsonProperty("join_num")
	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}

	public ActivityModule  witJoin_num(int join_num) {
		this.join_num = join_num;
		return this;
	}
	@JsonProperty("join_num")
	public int getJoin_num() {
		return join_num;
	}

	@JsonProperty("html")
	public void setHtml(String html) {
		this.html = html;
	}

	public ActivityModule  withHtml(String html) {
		this.html = html;
		return this;
	}
	@JsonProperty("html")
	public String getHtml() {
		return html;
	}
	@JsonProperty("show_apply_form")
	public void setShow_apply_form(int show_apply_form) {
		this.show_apply_form = show_apply_form;
	}

	public ActivityModule  withShow_apply_form(int show_apply_form) {
		this.show_apply_form = show_apply_form;
		return this;
	}
	@JsonProperty("show_apply_form")
	public int getShow_apply_form() {
		return show_apply_form;
	}
	@JsonProperty("apply_form_html")
	public void setApply_form_html(String apply_form_html) {
		this.apply_form_html = apply_form_html;
	}

	public ActivityModule  withApply_form_html(String apply_form_html) {
		this.apply_form_html = apply_form_html;
		return this;
	}
	@JsonProperty("apply_form_html")
	public String getApply_form_html() {
		return apply_form_html;
	}
	@JsonProperty("show_poster")
    public int getShow_poster() {
        return show_poster;
    }

	@JsonProperty("show_poster")
    public void setShow_poster(int show_poster) {
        this.show_poster = show_poster;
    }
	@JsonProperty("show_images")
    public int getShow_images() {
        return show_images;
    }
	@JsonProperty("show_images")
    public void setShow_images(int show_images) {
        this.show_images = show_images;
    }

	@JsonProperty("show_comment")
    public int getShow_comment() {
        return show_comment;
    }
	@JsonProperty("show_comment")
    public void setShow_comment(int show_comment) {
        this.show_comment = show_comment;
    }
	@JsonProperty("show_users")
    public int getShow_users() {
        return show_users;
    }

	@JsonProperty("show_users")
    public void setShow_users(int show_users) {
        this.show_users = show_users;
    }

	@JsonProperty("show_map")
    public int getShow_map() {
        return show_map;
    }

	@JsonProperty("show_map")
    public void setShow_map(int show_map) {
        this.show_map = show_map;
    }

	
	// 序列化与反序列化
	public ActivityModule() {
		
	}
	
	// Rebuilds an instance from a Parcel written by writeToParcel; Parcel values carry no names,
	// so each read must match the write at the same position, and a reordered or missing read
	// shifts every value after it.
	public ActivityModule(Parcel in) {
		// Must come first because writeToParcel also starts with super.writeToParcel, so the base
		// class values sit at the front of the Parcel.
		super(in);
		id = in.readString();
		activity_id = in.readString();
		name = in.readString();
		description = in.readString();
		type_id = in.readString();
		type_name = in.readString();
		// readSerializable returns the Date or null as writeSerializable stored it; the cast
		// relies on the matching write at this position being a Date.
		begin_date = (Date) in.readSerializable();
		end_date = (Date) in.readSerializable();
		apply_begin_date = (Date) in.readSerializable();
		apply_end_date = (Date) in.readSerializable();
		apply_limit = in.readInt();
		join_limit = in.readInt();
		creator = in.readString();
		status = in.readInt();
		apply_status = in.readInt();
		require_approve = in.readInt();
		last_updater = in.readString();
		created_at = (Date) in.readSerializable();
		updated_at = (Date) in.readSerializable();
		publish_at = (Date) in.readSerializable();
		area0_id = in.readString();
		area0_name = in.readString();
		area1_id = in.readString();
		area1_name = in.readString();
		area2_id = in.readString();
		area2_name = in.readString();
		area3_id = in.readString();
		area3_name = in.readString();
		geo_name = in.readString();
		geo_lng = in.readString();
		geo_lat = in.readString();
		poster = in.readString();
		// The strategies count written by writeToParcel; a count of 0 leaves strategies null
		// rather than empty, so an empty list sent through a Parcel arrives as null. A count of 2,
		// for example, is followed by two strings added in order.
		int size = in.readInt();
		if (size > 0) {
			// The list is created only when there is at least one string to add.
			if (strategies == null) {
				strategies = new ArrayList<String>();
			}
			for (int i = 0; i < size; i++) {
				strategies.add(in.readString());
			}
		}
		// The same count-then-items layout for listeners, reusing size; it must be read after
		// every strategy string, or all later reads would be out of step.
		size = in.readInt();
		if (size > 0) {
			if (listeners == null) {
				listeners = new ArrayList<String>();
			}
			for (int i = 0; i < size; i++) {
				listeners.add(in.readString());
			}
		}
		glance_num = in.readString();
		apply_num = in.readInt();
		join_num = in.readInt();
		html = in.readString();
		show_apply_form = in.readInt();
		apply_form_html = in.readString();
		show_poster = in.readInt();
		show_images = in.readInt();
		show_comment = in.readInt();
		show_users = in.readInt();
		show_map = in.readInt();
		// user_role is the final value in both sequences, so any field appended to writeToParcel
		// must also be read after this line.
		user_role = in.readInt();
	}
	
	// 0 tells Android that the parceled content holds no file descriptors.
	@Override
	public int describeContents() {
		return 0;
	};
	
	// Writes the base class values, then this class's fields in the order the Parcel constructor
	// reads them; uid, activityType, allowApply, the sign times and the four sign and apply-form
	// flags are not written.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Goes first so the base class part sits at the front, where super(in) in the Parcel
		// constructor expects it.
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeString(activity_id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(type_id);
		dest.writeString(type_name);
		dest.writeSerializable(begin_date);
		dest.writeSerializable(end_date);
		dest.writeSerializable(apply_begin_date);
		dest.writeSerializable(apply_end_date);
		dest.writeInt(apply_limit);
		dest.writeInt(join_limit);
		dest.writeString(creator);
		dest.writeInt(status);
		dest.writeInt(apply_status);
		dest.writeInt(require_approve);
		dest.writeString(last_updater);
		dest.writeSerializable(created_at);
		dest.writeSerializable(updated_at);
		dest.writeSerializable(publish_at);
		dest.writeString(area0_id);
		dest.writeString(area0_name);
		dest.writeString(area1_id);
		dest.writeString(area1_name);
		dest.writeString(area2_id);
		dest.writeString(area2_name);
		dest.writeString(area3_id);
		dest.writeString(area3_name);
		dest.writeString(geo_name);
		dest.writeString(geo_lng);
		dest.writeString(geo_lat);
		dest.writeString(poster);
		// Null and empty both give size 0 with no items after it; a list of three strings writes 3
		// and then the three strings in list order.
		int size = strategies == null || strategies.size() == 0 ? 0 : strategies.size();
		dest.writeInt(size);
		if (size > 0) {
			for (String str : strategies) {
				dest.writeString(str);
			}
		}
		// The same rule for listeners, written straight after the strategy strings.
		size = listeners == null || listeners.size() == 0 ? 0 : listeners.size();
		dest.writeInt(size);
		if (size > 0) {
			for (String str : listeners) {
				dest.writeString(str);
			}
		}
		dest.writeString(glance_num);
		dest.writeInt(apply_num);
		dest.writeInt(join_num);
		dest.writeString(html);
		dest.writeInt(show_apply_form);
		dest.writeString(apply_form_html);
		dest.writeInt(show_poster);
		dest.writeInt(show_images);
		dest.writeInt(show_comment);
		dest.writeInt(show_users);
		dest.writeInt(show_map);
		// Last write, matching the last read in the Parcel constructor.
		dest.writeInt(user_role);
	};

	// Android looks up this public static CREATOR field to rebuild instances; createFromParcel
	// passes the Parcel to the constructor above, which reads the base part first.
	public static final Parcelable.Creator<ActivityModule> CREATOR = new Parcelable.Creator<ActivityModule>() {
		
		@Override
		public ActivityModule createFromParcel(Parcel source) {
			return new ActivityModule(source);
		}
		
		@Override
		public ActivityModule[] newArray(int size) {
			// Returns an array of the requested size with every slot null, for code that unparcels
			// arrays of activities.
			return new ActivityModule[size];
		}
	};
	// 序列化与反序列化 结束


}

/*
 * One area, read from JSON and stored in the active_area_info table through ORMLite; unknown JSON
 * keys are ignored.
 */
package com.nd.sdf.activity.module.area;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 地区（area_id 为 -1 表示全部地区）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "active_area_info")
public class Area {

    /**
     * area_id is the table's id column, so each area id can be stored only once.
     */
    @JsonProperty("area_id")
    @DatabaseField(columnName = "area_id", id = true)
    private long areaId;

    /**
     * area_name maps to a column of the same name in both JSON and the table.
     */
    @JsonProperty("area_name")
    @DatabaseField(columnName = "area_name")
    private String areaName;

    @JsonProperty("area_id")
    public long getAreaId() {
        return areaId;
    }

    @JsonProperty("area_id")
    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    @JsonProperty("area_name")
    public String getAreaName() {
        return areaName;
    }

    @JsonProperty("area_name")
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}

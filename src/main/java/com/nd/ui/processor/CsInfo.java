/*
 * Holds the device details sent when asking for a log upload session.
 */
package com.nd.ui.processor;

/**
 * The device a log upload comes from, sent to ask for an upload session. msg_id is set when an
 * unfinished upload is taken up again.
 */
public class CsInfo {
    public String model;
    public String imei;
    public String network_type;
    public String os_ver;
    public String platform_type;
    public String msg_id;
}

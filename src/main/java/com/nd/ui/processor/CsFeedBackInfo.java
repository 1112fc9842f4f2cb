/*
 * Holds the data posted when a log upload's result is reported.
 */
package com.nd.ui.processor;

/**
 * The result of a log upload, reported to the log server: whether it worked, why not, and the
 * uploaded file's dentry id.
 */
public class CsFeedBackInfo {
    public boolean success;
    public String msg;
    public String msg_id;
    public String dentry_id;
}

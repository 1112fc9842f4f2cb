/*
 * Holds the upload session returned by the log server; the getters give the same values as the
 * public fields.
 */
package com.nd.ui.processor;

/**
 * What the log server hands out for one upload: the content service session, the remote folder
 * and file name to upload to, and the message id the result is reported against.
 */
public class CsSession {
    public String session;
    public String path;
    public String file_name;
    public String msg_id;

    public String getSession() {
        return session;
    }

    public String getPath() {
        return path;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getMsg_id() {
        return msg_id;
    }
}

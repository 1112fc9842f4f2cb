/*
 * The outcome that GenericTask hands to its listener's onPostExecute.
 */
package com.nd.module_im.genericTask;

/**
 * How a background task ended.
 */
public enum TaskResult {
    OK, FAILED, CANCELLED
}

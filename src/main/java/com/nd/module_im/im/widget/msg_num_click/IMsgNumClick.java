package com.nd.module_im.im.widget.msg_num_click;

/**
 * What a tap on a number in a message does.
 */
public interface IMsgNumClick {
    void doNumClick();
}

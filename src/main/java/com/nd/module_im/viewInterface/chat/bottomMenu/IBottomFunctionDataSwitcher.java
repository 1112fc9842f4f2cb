/*
 * A single callback that takes any object and returns any object; nothing checks the types of
 * input or output.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

/**
 * Lets a bottom-menu function hand data back to the chat's bottom bar (the camera its photo's
 * Uri); the bar's answer, if any, comes back.
 */
public interface IBottomFunctionDataSwitcher {
    Object dataSwitch(Object input);
}

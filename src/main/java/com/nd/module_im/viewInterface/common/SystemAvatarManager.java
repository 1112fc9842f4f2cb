/*
 * Ignores the key and always resolves to the default drawable URI, so every system avatar shows
 * the resource passed to the constructor.
 */
package com.nd.module_im.viewInterface.common;

/**
 * 系统头像管理器
 */
public class SystemAvatarManager extends AbstractAvatarManager {

    public SystemAvatarManager(int pDefaultAvatarRes) {
        super(pDefaultAvatarRes);
        init(pDefaultAvatarRes);
    }

    @Override
    protected String getDisplayUri(String uri) {
        // 系统头像总是使用默认头像
        return getDefaultDisplayUri();
    }

}

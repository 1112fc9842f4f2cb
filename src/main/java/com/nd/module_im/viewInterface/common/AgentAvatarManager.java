/*
 * Resolves service-account avatar keys to 120-size content-server download URLs and falls back to
 * the default drawable URI when the key is empty. The constructor calls init straight after super,
 * so the display options exist.
 */
package com.nd.module_im.viewInterface.common;

import android.text.TextUtils;

import com.nd.smartcan.content.CsManager;

import nd.sdp.android.im.core.agent.AgentUserCom;

/**
 * 服务号头像逻辑
 */
public class AgentAvatarManager extends AbstractAvatarManager {

    public AgentAvatarManager(int pDefaultAvatarRes) {
        super(pDefaultAvatarRes);
        init(pDefaultAvatarRes);
    }

    @Override
    protected String getDisplayUri(String uri) {
        // 如果是空则返回默认头像
        return TextUtils.isEmpty(uri) ? getDefaultDisplayUri() : 
            CsManager.getDownCsUrlByStatic(AgentUserCom.getAgentAvatarPath(uri), 
                    null,
                    CsManager.CS_FILE_SIZE.SIZE_120.toString(),
                    null,
                    null,
                    null);
    }
}

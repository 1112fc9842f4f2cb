/*
 * Avatar handling for service accounts. Tapping an avatar opens PspInfoActivity with the URI under
 * the "PSP_URI" extra, and display URIs are resolved to content-service download URLs.
 */
package com.nd.module_im.psp.IMRelevant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.module_im.psp.ui.activity.PspInfoActivity;
import com.nd.module_im.viewInterface.common.AbstractAvatarManager;
import com.nd.smartcan.content.CsManager;

import nd.sdp.android.im.core.agent.AgentUserCom;

public class PspAvatarManager extends AbstractAvatarManager
{
    public PspAvatarManager(int pDefaultAvatarRes)
    {
        super(pDefaultAvatarRes);
        init(pDefaultAvatarRes);
    }

    @Override
    public void clickAvatar(Context pContext, String pUri, Bundle pBundle)
    {
        Intent intent = new Intent(pContext, PspInfoActivity.class);
        intent.putExtra("PSP_URI", pUri);
        pContext.startActivity(intent);
    }

    @Override
    protected String getDisplayUri(String pUri)
    {
        // A null or empty URI falls back to the default display URI. Otherwise the agent avatar
        // path for the URI is turned into a download URL at the 120 size.
        if(TextUtils.isEmpty(pUri)){
            return getDefaultDisplayUri();
        }
        return CsManager.getDownCsUrlByStatic(AgentUserCom.getAgentAvatarPath(pUri), null, CsManager.CS_FILE_SIZE.SIZE_120.toString(), null, null, null);
    }
}

/*
 * Contract between the group-assistance detail screen and its presenter: the view supplies the
 * RelatedGroup and a Context and shows loading hints and toasts, and the presenter acts on the
 * user's approve or deny choice.
 */
package com.nd.module_im.group.presenter;

import android.content.Context;
import android.support.annotation.StringRes;

import nd.sdp.android.im.contact.group.local_model.RelatedGroup;

/**
 * 群助手详情: approve or deny a join request or an invitation.
 */
public interface GroupAssistanceDetailPresenter {

    interface View {
        Context getContext();

        void finishActivity();

        RelatedGroup getRelatedGroup();

        void clearPending();

        /**
         * Shows a hint given as a string or a resource id, which the user may cancel when
         * pCancelable is true; clearPending removes it.
         */
        void pending(String pHint, boolean pCancelable);

        void pending(@StringRes int pHint, boolean pCancelable);

        void toast(String pMessage);

        void toast(@StringRes int pMessage);
    }

    /**
     * @param pApprove true to let the user in (or to join), false to refuse
     */
    void onApprove(boolean pApprove);

    /**
     * Opens the home page of the user who asked or invited.
     */
    void gotoUserHome();

    void onActivityDestroy();
}

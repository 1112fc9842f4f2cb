/*
 * Contact-screen entry for service accounts. It supplies an icon and a label, opens
 * PspListActivity from the given activity when tapped, and is enabled only for the NORMAL display
 * type.
 */
package com.nd.module_im.psp.IMRelevant;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.psp.ui.activity.PspListActivity;
import com.nd.module_im.viewInterface.contact.ContactDisplayType;
import com.nd.module_im.viewInterface.contact.IContactDisplayItem;

public class ContactDisplayItem_Psp implements IContactDisplayItem {

    @Override
    public void showIcon(ImageView pImageView) {
        pImageView.setImageResource(R.drawable.chat_contact_main_list_psp);
    }

    @Override
    public void showTip(TextView pTextView) {
        pTextView.setText(R.string.psp_psp_name);
    }

    @Override
    public void onClick(Activity pActivity) {
        Intent intent = new Intent(pActivity, PspListActivity.class);
        if (intent != null) {
            pActivity.startActivity(intent);
        }
    }

    @Override
    public boolean isEnable(ContactDisplayType pType) {
        return pType.equals(ContactDisplayType.NORMAL) ;
    }

    /**
     * Any two instances compare equal, so equality checks treat this entry as a single item,
     * whichever object is used.
     */
    @Override
    public boolean equals(Object pO) {
        return pO != null && (pO instanceof ContactDisplayItem_Psp);
    }
}

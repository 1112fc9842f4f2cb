/*
 * Hosts one ChatFragment whose class arrives as a Serializable extra and whose arguments are the
 * other extras of the launching Intent. The activity forwards back presses, touches and activity
 * results to the fragment, and implements the ChatUIInterface callbacks, finishing itself on a
 * chat error or after a forward. A launch that names no usable class finishes at once.
 */
package com.nd.module_im.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.nd.module_im.common.activity.BaseIMActivity;
import com.nd.module_im.im.fragment.ChatFragment;

/**
 * The chat screen: hosts the chat fragment its "type" extra names (one-to-one, group, system,
 * official account), with the other extras (contactId, conversationId, name, repost_data,
 * repost_type) as the fragment's arguments, and passes it the results of the pages it opens.
 */
public class ChatActivity extends BaseIMActivity implements ChatFragment.ChatUIInterface {
    private static final String TAG_CHAT = "chat";
    private static final String EXTRA_TYPE = "type";

    private ChatFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragment itself, so here it is only
        // looked up by tag instead of being added twice.
        if (savedInstanceState == null) {
            mFragment = newFragment(getIntent());
            if (mFragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, mFragment, TAG_CHAT)
                    .commit();
        } else {
            mFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(TAG_CHAT);
        }
    }

    @SuppressWarnings("unchecked")
    private static ChatFragment newFragment(Intent intent) {
        // The class must have a public no-argument constructor for newInstance; otherwise the
        // exception is printed, and the null result makes onCreate finish.
        Class<? extends ChatFragment> type = (Class<? extends ChatFragment>) intent.getSerializableExtra(EXTRA_TYPE);
        if (type == null) {
            return null;
        }
        try {
            ChatFragment fragment = type.newInstance();
            // The arguments are a copy of the extras without the type entry, so the fragment sees
            // only the chat data.
            Bundle arguments = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            arguments.remove(EXTRA_TYPE);
            fragment.setArguments(arguments);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setBackButton(View pBackButton) {
        pBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** A message forwarded to another chat: that chat opens with it, and this one closes. */
    @Override
    public void onTransmitMsg(Bundle bundle, Class<? extends ChatFragment> aClass) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_TYPE, aClass);
        startActivity(intent);
        // Finishing after the start leaves the target chat in place of this one, not on top of it.
        finish();
    }

    @Override
    public void onChatError() {
        finish();
    }

    /**
     * Pages opened from the chat's parts (album, camera, files) answer this activity; the
     * fragment gets their results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CHAT);
        // The support library puts a fragment's index in the upper 16 bits of the request codes it
        // starts, and routes those results itself in super. Only plain codes, such as 0x0005 and
        // not 0x00010005, are passed on here, so no result arrives twice.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The fragment sees each touch first (it closes the quick replies and menus touched outside). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mFragment != null && mFragment.getView() != null) {
            // The fragment's return value is ignored: the touch always goes on to the normal
            // dispatch below.
            mFragment.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // A true return means the fragment handled the press itself, and the activity stays open.
        if (mFragment != null && mFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

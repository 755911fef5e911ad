/*
 * Bottom popup that hosts the chat input bar. The constructor inflates the chat bar layout and
 * attaches a new ChatInputBar to it and to the activity. It then makes the popup full width,
 * content height, focusable and input-method aware, so the soft keyboard can open with it. Closing
 * the popup also hides the face panel and tells the activity to hide its chat views.
 */
package com.um.ushow.room;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ys.youshow.R;

public class ChatPopupWindow extends PopupWindow
{
    private ChatInputBar      panel;

    private View              view;

    private ChatRoomActivity  activity;

    public ChatPopupWindow(ChatRoomActivity activity)
    {
        super(activity);
        this.activity = activity;
        view = LayoutInflater.from(this.activity).inflate(R.layout.fragment_chatbar, null);
        panel = new ChatInputBar();
        panel.attach(this.activity, view);

        // The input method is needed and the window resizes, so the bar moves up above the
        // keyboard instead of being covered by it.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    public ChatInputBar getPanel()
    {
        return panel;
    }

    /**
     * Reloading only hides the keyboard; the inflated view and the panel are kept.
     */
    public void reload()
    {
        panel.hideKeyboard();
    }

    @Override
    public void dismiss()
    {
        // The window is dismissed first, then the panel and activity clean up, so the face panel
        // and chat views don't outlive the popup.
        super.dismiss();
        panel.hideFacePanel();
        activity.hideChatViews();
    }
}

/*
 * Drives the chat input panel of ChatRoomActivity: the message box, the emoticon pager, the
 * private/public toggle, the recipient picker, the send button and the gift popup. attach must be
 * called first, because it stores the activity and root view and runs initViews, which looks up
 * the widgets that most other methods use without a null check. Clicks arrive in onClick and are
 * dispatched by view id. A send builds a RoomMember describing the local user from UShowApp's
 * UserInfo and hands it to the activity. Emoticon pages are built from EmoticonUtil.emoticons, 24
 * per page, and placed in a ViewPager with a page indicator.
 */
package com.um.ushow.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.SelectDialog;
import com.um.ushow.data.EmoticonInfo;
import com.um.ushow.room.catalog.GiftState;
import com.um.ushow.room.gift.GiftPopupWindow;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.CheckBoxView;
import com.um.ushow.views.IndicatorLayout;
import com.um.ushow.views.OnBooleanChangeListener;
import com.um.ushow.views.UMEditText;
import com.ys.youshow.R;

import java.util.ArrayList;

public class ChatInputBar
        implements View.OnClickListener, ViewPager.OnPageChangeListener, OnBooleanChangeListener{
    /**
     * Set to true in initViews and cleared after the first successful send, so the welcome and
     * notice handling in onClick runs once per attach.
     */
    private boolean privateModeFlag;
    /**
     * Mirrors the send button's current background, so setSendEnabled can tell when the state
     * really changes.
     */
    private boolean sendEnabled = false;

    ChatRoomActivity roomActivity;
    UMEditText inputEdit;
    private View toolsBar;
    private View faceView;
    private Button whoButton;
    private Button sendButton;

    private CheckBoxView privateChatCheck;

    private ViewPager facePager;
    IndicatorLayout pageIndicator;
    /**
     * Holds one GridView per emoticon page. It is cleared and refilled on each loadEmojiPages
     * call.
     */
    final ArrayList pageViews=new ArrayList();

    /**
     * Written only by loadEmojiPages and stays zero until emoticons are available.
     */
    private int pageCount;


    /**
     * Filled on the first getInputRect call and reused afterwards, so it keeps the tools bar
     * position from that moment.
     */
    private Rect cachedInputRect = null;
    private View rootView;


    private GiftPopupWindow giftWindow;

    /**
     * A single listener instance shared by every emoticon grid page.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SmileyGridClickListener(this);

    /**
     * Returns early when the state is unchanged. Otherwise it swaps the send button background
     * between the enabled selector and the disabled drawable.
     */
    void setSendEnabled(boolean b) {
        if(sendEnabled == b) {
            return;
        }

        sendEnabled = b;

        if(b) {
            sendButton.setBackgroundResource(R.drawable.btn_selector);
        }else {
            sendButton.setBackgroundResource(R.drawable.login_btn_disabled);
        }
    }

    /**
     * Returns the emoticon's mark text covered by an ImageSpan over its whole length, so the edit
     * box shows the image while its text holds the mark. Returns null when ImageWorker has no
     * drawable for the url. index must lie within EmoticonUtil.emoticons.
     */
    final SpannableString buildEmojiSpan(int index) {
        Drawable emDrawable = ImageWorker.getInstance().loadDrawableUnsized(
                EmoticonUtil.emoticons[index].url);
        if (emDrawable != null) {
            int size = (int) inputEdit.getTextSize();
            SpannableString span = new SpannableString(
                    EmoticonUtil.emoticons[index].mark);

            // A new Drawable from the constant state gets its own bounds, so resizing it here
            // leaves the cached instance untouched.
            emDrawable = emDrawable.getConstantState().newDrawable();
            // The image is the edit text's font size plus 5 pixels square; a 30px text size gives
            // 35x35.
            emDrawable.setBounds(0, 0, size + 5, size + 5);
            ImageSpan emojiSpan = new ImageSpan(emDrawable, ImageSpan.ALIGN_BOTTOM);
            span.setSpan(emojiSpan, 0, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return span;
        }

        return null;
    }

    private void loadEmojiPages() {
        pageViews.clear();

        // With no emoticons yet, only the loading view is shown and pageViews stays empty; the
        // pager keeps its previous adapter.
        if (EmoticonUtil.emoticons == null || EmoticonUtil.emoticons.length <= 0) {
            rootView.findViewById(R.id.id_loadingview).setVisibility(View.VISIBLE);
             return;
        }

        rootView.findViewById(R.id.id_loadingview).setVisibility(View.GONE);

        final int total = EmoticonUtil.emoticons.length;
        final int pageSize = 24;
        // Ceiling division: 50 emoticons give 50/24 = 2 full pages with remainder 2, so 3 pages.
        final int rem = total % pageSize;
        int pageCount = total/pageSize;

        if(rem > 0) {
            ++pageCount;
        }
        int index = 0;
        for(int p = 0; p < pageCount; ++p) {
            GridView gridView = (GridView)roomActivity.getLayoutInflater().inflate(
                    R.layout.emo_page,
                    null);

            ArrayList<EmoticonInfo> lst = new ArrayList<EmoticonInfo>();
            EmoticonInfo em;
            int pos = 0;
            // Page p copies emoticons from p*24 until it has 24 or the array ends. The break comes
            // before ++index once 24 are taken. For 50 emoticons, page 2 starts at 48 and gets 2.
            index = p*pageSize;
            while(index < total) {
                em = EmoticonUtil.emoticons[index];
                lst.add(em);
                ++pos;

                if(pos >= pageSize) {
                    break;
                }

                ++index;
            }

            gridView.setAdapter(new SmileyListAdapter(roomActivity, lst));
            gridView.setOnItemClickListener(itemClickListener);
            pageViews.add(gridView);
        }

        this.pageCount = pageCount;
        // The old adapter and child views are removed before the new adapter is set, so pages from
        // an earlier load are not kept in the pager.
        facePager.setCurrentItem(0, false);
        facePager.setAdapter((PagerAdapter) null);
        facePager.removeAllViews();

        facePager.setAdapter(createPagerAdapter());
        facePager.setOnPageChangeListener(this);
        pageIndicator.setPageCount(pageCount);
    }

    private void initViews() {
        privateModeFlag = true;
        sendEnabled = false;

        facePager = (ViewPager) rootView.findViewById(R.id.id_face_layout);
        pageIndicator = (IndicatorLayout) rootView.findViewById(R.id.id_facepage_indicator);

        // Needs facePager and pageIndicator, so it must stay after those two lookups.
        loadEmojiPages();

        privateChatCheck = (CheckBoxView) rootView.findViewById(R.id.id_private_chat);
        privateChatCheck.setResources(R.drawable.chattype_private,
                R.drawable.chattype_public);
        privateChatCheck.setOnClickListener(this);

        inputEdit = (UMEditText) rootView.findViewById(R.id.id_msg_edittext);
        inputEdit.setOnBooleanChangeListener(this);

        InputTextWatcher watcher = new InputTextWatcher(this);
        inputEdit.addTextChangedListener(watcher);
        faceView = rootView.findViewById(R.id.id_face_view);

        ((ImageButton) rootView.findViewById(R.id.id_face_btn)).setOnClickListener(this);

        whoButton = (Button) rootView.findViewById(R.id.id_chatwithwho);
        whoButton.setOnClickListener(this);

        sendButton = (Button) rootView.findViewById(R.id.id_sendmsg_bnt);
        sendButton.setOnClickListener(this);

        toolsBar = rootView.findViewById(R.id.id_chattoolsbar);

        // If a member is already selected in the activity, the recipient button shows that
        // member's nickname.
        RoomMember member = roomActivity.getSelectedMember();

        if(null != member){
            setWhoText(member.mNickName);
        }

        rootView.findViewById(R.id.id_chatbar_closebnt).setOnClickListener(this);
    }

    /**
     * Refills the static SelectDialog.userList with the nicknames from the activity's member list,
     * in list order. A null or empty member list leaves userList empty, and the recipient click
     * then skips opening the dialog.
     */
    private void fillSelectList() {
        if(SelectDialog.userList == null) {
            SelectDialog.userList = new ArrayList<String>();
        }else {
            SelectDialog.userList.clear();

        }

        ArrayList lst = roomActivity.getMemberList();
        RoomMember member;

        if (lst != null) {
            int size = lst.size();
            if (size > 0) {
                for (int index = 0; index < size; ++index) {
                    member = (RoomMember) lst.get(index);
                    SelectDialog.userList.add(member.mNickName);
                }
            }
        }
    }

    private PagerAdapter createPagerAdapter() {
        return new EmoticonPagerAdapter(this);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.id_chatbar_closebnt:
                roomActivity.togglePanel(false);
                break;
            // Hides the keyboard, then toggles the face panel. If no emoticons are loaded, the
            // panel stays hidden and GiftState is asked to request its config instead.
            case R.id.id_face_btn:  {
                hideKeyboard();

                if(faceView.getVisibility() == View.GONE) {
                    if (EmoticonUtil.emoticons != null && EmoticonUtil.emoticons.length > 0) {
                        setFacePanelVisible(View.VISIBLE);
                    } else {
                        GiftState giftState = UShowApp.getInstance().getGiftState();
                        giftState.requestConfigIfNeeded();
                    }
                }else {
                    setFacePanelVisible(View.GONE);
                }
            }

                break;
            case R.id.id_private_chat:
                // Switching the check from unchecked to checked is refused with a toast when the
                // selected member has user id 0; the break leaves the check as it was. Otherwise
                // the check flips and its new value goes to setPublicChatMode.
                boolean chk = privateChatCheck.isChecked();
                if(!chk) {
                    RoomMember whoTo = roomActivity.getSelectedMember();
                    if(null != whoTo){

                        if(0L == whoTo.mUserId) {
                            UShowHelper.showToast(
                                    roomActivity.getString(R.string.private_towho_tip),
                                    1200);
                            break;
                        }
                    }
                }

                chk = !chk;
                privateChatCheck.setChecked(chk);
                roomActivity.setPublicChatMode(chk);
                break;

            case R.id.id_sendmsg_bnt: {

                // Sending goes ahead only when showTipDialogRes returns false; an empty input, a
                // missing UserInfo or no selected member sends nothing.
                if (!UShowHelper.showTipDialogRes(roomActivity,
                        R.string.visitor_dialog_tip2, 3)) {
                    String s = inputEdit.getText().toString();
                    if (s != null && s.length() > 0) {
                        UserInfo userInfo = UShowApp.getInstance().getUserInfo();
                        RoomMember chatTo = this.roomActivity.getSelectedMember();

                        if (null != userInfo && null != chatTo) {
                            RoomMember sendFrom = new RoomMember();
                            sendFrom.mUserId = userInfo.getUid();
                            sendFrom.mNickName = userInfo.getUsername();
                            sendFrom.mVipId = userInfo.getVipType();
                            sendFrom.vipType = userInfo.isLifetimeVip() ? 1 : 0;

                            // userType is 3 when the user has no username, 2 for a default
                            // account, and 0 otherwise.
                            int userType = 0;

                            if(TextUtils.isEmpty(userInfo.getUsername())) {
                                userType = 3;
                            }else if(userInfo.isDefault()) {
                                userType = 2;
                            }

                            sendFrom.mUserType = userType;

                            // The input is cleared only when sendChatMessage reports success. The
                            // keyboard is hidden and the face panel closed either way.
                            if(roomActivity.sendChatMessage(sendFrom, chatTo, s)) {

                                // On the first successful send since attach, if the app asks for
                                // it, welcome messages are sent, plus room notices when the
                                // private check is off.
                                if(this.privateModeFlag) {
                                    privateModeFlag = false;

                                    if(UShowApp.getInstance().shouldNotifyFirstSend()) {
                                        this.roomActivity.sendWelcomeMessages();

                                        if(!isPrivateChecked()) {
                                            roomActivity.sendRoomNotices();
                                        }
                                    }
                                }

                                inputEdit.setText("");
                            }

                            hideKeyboard();
                            if(faceView.getVisibility() == View.VISIBLE) {
                                setFacePanelVisible(View.GONE);
                            }
                        }
                    }
                }
            }
            break;
            // Opens SelectDialog for a result with request code 10011 only when userList has
            // names. selectType is a static field set before launch.
            case R.id.id_chatwithwho: // WHO choice
                fillSelectList();
                if(null != SelectDialog.userList && SelectDialog.userList.size() > 0) {
                    SelectDialog.selectType = 10011;
                    Intent intent = new Intent(
                            this.roomActivity,
                            SelectDialog.class);
                    this.roomActivity.startActivityForResult(
                            intent,
                            10011);

                }

                break;
        }
    }

    @Override
    public void onPageSelected(int i) {
        // The page change is applied through SelectPageTask after 50 ms, on a new Handler bound to
        // the calling thread's looper.
        new Handler().postDelayed(new SelectPageTask(this, i), 50);
    }

    @Override
    public void onPageScrolled(int i1, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Does nothing until showGiftWindow has created the popup, as do setGiftTarget, setGiftText
     * and resetGiftWindow.
     */
    public void showGift(GiftInfo giftInfo) {
        if(null != giftWindow) {
            giftWindow.updateGiftCount(giftInfo);
        }
    }

    public void attach(ChatRoomActivity chatRoomActivity, View rootView) {
        roomActivity = chatRoomActivity;
        this.rootView = rootView;
        initViews();
    }

    public void setWhoText(String nickName) {
        whoButton.setText(nickName);
    }

    /**
     * A true value from the edit text's listener closes the emoticon panel; false is ignored.
     */
    @Override
    public void onStateChanged(boolean val) {
        if(val) {

            setFacePanelVisible(View.GONE);
        }
    }

    public boolean isPrivateChecked() {
        return privateChatCheck.isChecked();
    }



    /**
     * Creates the popup on first use, or rebuilds it when GiftState.refreshing is set. A rebuild
     * clears that flag and unregisters the old window's receiver before the new window is made.
     */
    public void showGiftWindow() {
        GiftState giftState = UShowApp.getInstance()
                .getGiftState();

        if(null == this.giftWindow || giftState.refreshing) {
            if(giftState.refreshing)
                giftState.refreshing = false;

            if(null != this.giftWindow) {
                this.giftWindow.unregisterReceiver();
                giftWindow = null;
            }

            this.giftWindow = new GiftPopupWindow(this.roomActivity);
        }

        // The recipient label uses the chat target's nickname; with no target or no nickname, it
        // shows a fixed text meaning there is no recent gift recipient.
        if(roomActivity.getChatTargetMember() != null && roomActivity.getChatTargetMember().mNickName != null) {
            giftWindow.setSendToText(roomActivity.getChatTargetMember()
                .mNickName);
        }else {
            giftWindow.setSendToText("无最近送礼对象");
        }

        this.giftWindow.showAtLocation((View) roomActivity.findViewById(R.id.id_chat_rootview),
                Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM,
                0,
                0);

        // Each time the window is shown, the gift count text resets to 1 and the gift list
        // reloads.
        this.giftWindow.setGiftNumText("1");
        this.giftWindow.reloadGifts();
    }

    public void setGiftTarget(String nickName) {
        if(null != giftWindow) {
            giftWindow.setSendToText(nickName);
        }
    }

    public void setPrivateChecked(boolean checked) {
        if(null != privateChatCheck) {
            privateChatCheck.setChecked(checked);
        }
    }

    /**
     * Any value other than View.VISIBLE, INVISIBLE included, hides the panel with GONE.
     */
    public void setFacePanelVisible(int visiable) {
        if(visiable == View.VISIBLE) {
            faceView.setVisibility(View.VISIBLE);
        }else {
            faceView.setVisibility(View.GONE);
        }
    }

    public void setGiftText(String text) {
        if(null != giftWindow) {
            giftWindow.setGiftNumText(text);
        }
    }

    public boolean isFacePanelShown() {
        return faceView.getVisibility() == View.VISIBLE;
    }

    /**
     * Defaults to 1 when no gift window exists.
     */
    public int getGiftCount() {
        int count = 1;

        if(null != giftWindow) {
            count = giftWindow.getGiftNum();
        }

        return count;
    }

    public Rect getInputRect() {
       if(cachedInputRect == null) {
           cachedInputRect = new Rect();
           toolsBar.getGlobalVisibleRect(cachedInputRect);
       }

        return cachedInputRect;
    }

    public void resetGiftWindow() {
        if(null != giftWindow) {
            giftWindow.reset();
        }
    }

    /**
     * Depends on attach having run, since it uses roomActivity and inputEdit's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager)roomActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Unregisters, dismisses and drops the popup, so the next showGiftWindow call creates a new
     * one.
     */
    public void destroyGiftWindow() {
        if(null != giftWindow) {
            giftWindow.unregisterReceiver();
            giftWindow.dismiss();
            giftWindow = null;
        }
    }

    public void hideFacePanel() {
       if(faceView.getVisibility() == View.VISIBLE) {
           setFacePanelVisible(View.GONE);
       }
    }
}

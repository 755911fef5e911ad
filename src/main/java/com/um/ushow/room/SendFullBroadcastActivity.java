/*
 * Screen for writing a paid broadcast message that can contain emoticons. A saved draft is rebuilt
 * through appendWithFaces, which turns slash-prefixed three-character codes into image spans.
 * Sending is handled by SendClickListener, and the result comes back through the PacketCallback
 * methods: success clears the draft and closes the screen, a resultCode of 1 offers a top-up
 * dialog, and any other failure shows a toast and re-enables the send button. Leaving through back
 * stores the current text as the draft.
 */
package com.um.ushow.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.OnBooleanChangeListener;
import com.um.ushow.views.UMEditText;
import com.ys.youshow.R;

public class SendFullBroadcastActivity extends BaseActivity implements
        View.OnClickListener, PacketCallback, OnBooleanChangeListener {
    UMEditText editText;
    View sendButton;
    
    private View emoView;
    private GridView faceGrid;
    
    /**
     * Linear search of the shared emoticon table by mark. It returns -1 when the table is not
     * loaded or no mark matches.
     */
    private static int findFaceIndex(String face) {
        if (EmoticonUtil.emoticons != null) {
            int length = EmoticonUtil.emoticons.length;
            for (int i = 0; i < length; i++) {
                if (EmoticonUtil.emoticons[i].mark.equals(face)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Extras use the keys "romId" and "price", and onCreate reads them back with the same keys.
     */
    public static void start(Activity context, int price, long roomId) {
        Intent intent = new Intent();
        intent.setClass(context, SendFullBroadcastActivity.class);
        intent.putExtra("romId", roomId);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }
    
    final void hideKeyboard() {
        // Any exception from the input method lookup is swallowed, so hiding the keyboard never
        // stops the caller.
        try {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        } catch (Exception e) {
        }
    }
    
    SpannableString createFaceSpan(int index){
        SpannableString spanString = null;
        // The span is sized from the edit text's font size: with 30 px text the image becomes a 35
        // by 35 square.
        int num = (int) editText.getTextSize();
        
        // A file cached on disk is preferred; otherwise the in-memory cached drawable is used;
        // with neither, null is returned and the caller inserts the raw code.
        String path = ImageWorker.getInstance().findCachedFilePath(EmoticonUtil.emoticons[index].url);
        Drawable drawable = null;
        if(!TextUtils.isEmpty(path)){
            drawable = Drawable.createFromPath(path);
        }else {
            drawable = ImageWorker.getInstance().getCachedDrawable(EmoticonUtil.emoticons[index].url);
        }
        
        if (null==drawable) {
            return null;
        }else {
            spanString = new SpannableString(EmoticonUtil.emoticons[index].mark);
            drawable.setBounds(0, 0, num + 5, num + 5);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // The span covers the whole mark, so the text underneath still holds the code and
            // toString on the field gives back the codes for the draft.
            spanString.setSpan(span, 0, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return spanString;
    }
    
    /**
     * Each piece is inserted at the current cursor in input order. Codes are a slash plus two
     * characters, so "hi/abc" inserts "hi", then a span or "[ab]" for "/ab", then "c" after the
     * loop.
     */
    private void appendWithFaces(String input){        
        if (null==input) {
            return;
        }
        String temInput = input;
        
        int length = temInput.length();
        // Input of two characters or fewer skips parsing and is inserted as it is by the final
        // insert.
        while (temInput.contains("/") && length>2) {
            int tem = temInput.indexOf("/");
            // A trailing slash ends parsing, and the rest, slash included, is inserted after the
            // loop.
            if (tem==length-1) {
                break;
            }
            String next = temInput.substring(tem+1,tem+2);
            // For "x//ab" this inserts "x/" and continues with "/ab", which is then read as a face
            // code.
            if (next.equals("/")) {
                // "//": 第一个/作为普通字符放到editText中
                editText.getText()
                .insert(editText.getSelectionStart(),
                        temInput.substring(0,tem+1));
                temInput = temInput.substring(tem+1);
            }else if(tem+3<=length){
                String faceStr = temInput.substring(tem,tem+3);
                
                if(tem>0){
                    // temInput.indexOf("/")之前放到ediTex中
                     editText.getText()
                     .insert(editText.getSelectionStart(),
                     temInput.substring(0, tem));
                }
                
                int faceIndex = findFaceIndex(faceStr);
                if (faceIndex != -1) {
                    SpannableString spsString = createFaceSpan(faceIndex);
                     editText.getText()
                     .insert(editText.getSelectionStart(),
                     null != spsString ? (CharSequence) spsString : faceStr);
                } else {
                    // 非常规表情
                    if(null!=faceStr && faceStr.length()>=3){
                        // An unknown code such as "/zz" is inserted as "[zz]" instead of being
                        // dropped.
                        faceStr = "["+faceStr.substring(1, faceStr.length())+"]";
                        editText.getText()
                        .insert(editText.getSelectionStart(), faceStr);
                    }
                }
                
                temInput = temInput.substring(tem + 3);
            }else {
                editText.getText()
                .insert(editText.getSelectionStart(),
                temInput);
                temInput = "";
            }
            length = temInput.length();
        }
        
        editText.getText().insert(editText.getSelectionStart(), temInput);
    }
    
    @Override
    public void onStatus(int id, String reason, int responseId) {
        sendButton.setEnabled(Boolean.TRUE);
        Toast.makeText(this,
                String.format(getString(R.string.fail_do_it),
                        getString(R.string.fail_net_work)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(HttpResponse2 response, int id) {
        // When the screen is already closing, only the draft is cleared on success and no UI is
        // touched.
        if (isFinishing()) {
            if (response.isSuccess()) {
                try {
                    UShowApp.getInstance().setBroadcastDraft("");
                } catch (Exception e) {
                }
            }
            return;
        }
        
        // when enter here, the send is complete
        sendButton.setEnabled(Boolean.TRUE);
        if(response.isSuccess()){
            try {
                UShowApp.getInstance().setBroadcastDraft("");
                editText.setText("");
            } catch (Exception e) {
            }
            
            Toast.makeText(SendFullBroadcastActivity.this, getText(R.string.send_success), Toast.LENGTH_SHORT).show();
            SendFullBroadcastActivity.this.finish();
        }else if (response.errorCode == 0 && response.resultCode == 1) {
            PromptDialog dialog = new PromptDialog(this, getString(R.string.enough_money), true);
            dialog.setButtonTexts(getString(R.string.top_up), getString(R.string.return_back));
            dialog.setLeftListener(new DialogClickListener(this));
            dialog.setCancelable(true);
            dialog.show();
            
            return;
        }else {
            // The server's description is shown when it has one, otherwise a generic unknown-error
            // text.
            String reason = response.resultDesc;
            if(TextUtils.isEmpty(reason)){
                reason = getString(R.string.unknow_error);
            }
            Toast.makeText(this, String.format(getString(R.string.fail_do_it),reason), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStateChanged(boolean isBackSpace) {
        
    }
    
    @Override
    public void onBackPressed() {
        // The first back press only closes an open emoticon panel; the next one saves the draft
        // and leaves.
        if (emoView.getVisibility() == View.VISIBLE) {
            emoView.setVisibility(View.GONE);
            return;
        }
        // Image spans sit over their code text, so the saved plain string can be rebuilt by
        // appendWithFaces next time.
        UShowApp.getInstance().setBroadcastDraft(editText.getText().toString());
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face) {
            if (emoView.getVisibility() != View.VISIBLE) {
                hideKeyboard();
                // With no emoticons loaded, the panel stays closed and a config request is made
                // instead, so a later tap can open it.
                if (EmoticonUtil.emoticons == null || EmoticonUtil.emoticons.length <= 0) {
                    UShowApp.getInstance().getGiftState().requestConfigIfNeeded();
                    return;
                }
                emoView.setVisibility(View.VISIBLE);
            } else {
                emoView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.edit) {
            emoView.setVisibility(View.GONE);
        } else {
            // Any other clicked view, such as the back button, goes through onBackPressed so the
            // draft is saved.
            hideKeyboard();
            SendFullBroadcastActivity.this.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden even though onResume gives the edit field focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        setContentView(R.layout.activity_send_broadcast);
        ((TextView) findViewById(R.id.title)).setText(R.string.laba);
        
        //emotion
        emoView = findViewById(R.id.id_emo_view);
        emoView.setVisibility(View.GONE);
        
        faceGrid = (GridView) findViewById(R.id.id_face_view);
        faceGrid.setAdapter(new SmileyAdapter(this));
        faceGrid.setOnItemClickListener(itemClickListener);
        
        UMEditText edit = (UMEditText)findViewById(R.id.edit);
        edit.setOnBooleanChangeListener(this);
        editText = edit;
        
        final TextView wordCountView = (TextView) findViewById(R.id.word_count);
        final String pattern = getString(R.string.toast_word_count);
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final ForegroundColorSpan redForeground = new ForegroundColorSpan(Color.rgb(
                0xea, 0x4c, 0x89));
        
        final TextView priceView= (TextView)findViewById(R.id.price);
        
        // A missing extra or a non-positive price both fall back to 500 for the displayed price.
        int price= getIntent().getIntExtra("price", 500);
        if (price <=0) {
            price = 500;
        }
        priceView.setText(String.format(
                getString(R.string.toast_word_price), price));
        
        editText.addTextChangedListener(new CharCountWatcher(this, builder, pattern, wordCountView));
        
        editText.setOnClickListener(this);
        
        UShowApp app = ((UShowApp) getApplication());
        String input = app.getBroadcastDraft();
        // The draft lives on the application object, so it survives this activity being finished
        // and started again.
        if (!TextUtils.isEmpty(input)) {
            appendWithFaces(input);
        } else {
            editText.setText("");
        }
        
        findViewById(R.id.back).setOnClickListener(this);
        
        // Defaults to 0 when the extra is absent, and this value is handed to the send listener.
        final long roomId = getIntent().getLongExtra("romId", 0);
 
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new SendClickListener(this, app, roomId));
    }
    
    /**
     * Field initializers run during construction, so this listener already exists when onCreate
     * attaches it to the grid.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SmileyItemClickListener(this);
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String input = savedInstanceState.getString("speaker");
        // Restores only when the saved uid matches the current user, and it sets plain text, so
        // codes show as text and not as images.
        if (!TextUtils.isEmpty(input) 
                && (((UShowApp) getApplication()).getUid() == savedInstanceState.getLong("uid"))) {
            editText.setText(input);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        editText.requestFocus();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String input = editText.getText().toString();
        // Empty text saves nothing, so neither key is written and restore finds no "speaker"
        // entry.
        if (!TextUtils.isEmpty(input)) {
            outState.putString("speaker", input);
            outState.putLong("uid", ((UShowApp) getApplication()).getUid());
        }
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}

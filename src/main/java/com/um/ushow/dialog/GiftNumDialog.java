/*
 * Activity shown as a popup that lets the user pick a gift quantity and returns that pick to its
 * caller. Callers set the static giftType, selectType, displayMode and guessId before starting it.
 * onCreate refills the shared giftNums list, then walks each row of group_layout and binds its
 * items in order, so a running itemIndex ties each item to one entry of giftNums and of the icon
 * arrays. Tapping an item finishes with that item's index as the result code; a touch down outside
 * group_layout just finishes.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

// 通过监听touch实现Dialog在点击范围外Dismiss
public class GiftNumDialog extends Activity implements OnClickListener {

    /**
     * Shared by every instance and refilled by loadGiftNums; entry i is the quantity shown for
     * item i.
     */
    public static List<String> giftNums = null;
    public static int giftType; // 礼物类型标示
    /**
     * Passed back unchanged in the result intent under "select_type".
     */
    public static int selectType = 10011;
    public static int displayMode = 0;  // 显示模式，默认显示礼物图标，还有显示数量
    /**
     * Passed back unchanged in the result intent under "guessid".
     */
    public static int guessId = 0;

    /**
     * On-screen bounds of group_layout, filled on the first touch down; a left edge of 0 means not
     * yet measured.
     */
    private Rect visibleRect = new Rect(0, 0, 0, 0);
    /**
     * Next index to hand out while binding. onCreate resets it to 0 so that binding starts again
     * at the first quantity.
     */
    private int itemIndex = 0;
    private LinearLayout groupLayout;

    // 礼物图标
    public static final int[] typeTwoIconsMode0= { R.drawable.effect_5_20_selector,
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector };

    /**
     * giftNums and every icon array hold 12 entries, so binding more than 12 items would index
     * past their ends.
     */
    public static final int[] iconsMode0 = { R.drawable.effect_1_selector, R.drawable.effect_1_selector, 
            R.drawable.effect_1_selector, R.drawable.effect_1_selector, R.drawable.effect_50_selector, 
            R.drawable.effect_99_selector, R.drawable.effect_100_selector, R.drawable.effect_300_selector, 
            R.drawable.effect_520_selector, R.drawable.effect_99_selector, R.drawable.effect_1314_selector, 
            R.drawable.effect_3344_selector };
    
    public static final int[] typeTwoIconsMode1 = { R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, R.drawable.effect_5_20_selector, 
        R.drawable.effect_5_20_selector };
    
    public static final int[] iconsMode1 = { R.drawable.effect_1_selector, R.drawable.effect_1_selector,
        R.drawable.img_island_gift_10_selector, R.drawable.img_island_gift_20_selector, R.drawable.img_island_gift_50_selector,
        R.drawable.effect_99_selector, R.drawable.effect_100_selector, R.drawable.effect_300_selector, 
        R.drawable.effect_520_selector, R.drawable.effect_99_selector, R.drawable.effect_1314_selector, 
        R.drawable.effect_3344_selector };

    // 红包图标
    public static final int[] redBagIcons = { R.drawable.redbag_icon, R.drawable.redbag_icon, 
            R.drawable.redbag_icon, R.drawable.redbag_icon, R.drawable.redbag_icon, 
            R.drawable.redbag_icon, R.drawable.redbag_icon, R.drawable.redbag_icon, 
            R.drawable.redbag_icon, R.drawable.redbag_icon, R.drawable.redbag_icon, 
            R.drawable.redbag_icon };

    /**
     * Binds item_1, item_2 and item_3 in that order, and each takes the next itemIndex.
     */
    private void bindItemGroup(final LinearLayout layout) {
        
        // 设置单个元素
        bindItem((RelativeLayout) layout.findViewById(R.id.item_1));
        bindItem((RelativeLayout) layout.findViewById(R.id.item_2));
        bindItem((RelativeLayout) layout.findViewById(R.id.item_3));
    }

    /**
     * Tags the item with its index for onClick and fills it by displayMode. Mode -1 shows only the
     * quantity text, 85 dp wide with 15 dp vertical padding, and hides the icon. Modes 0 and 1
     * pick an icon array by giftType (2, 4 for red bags, otherwise the default) and append the
     * unit_ge string to the quantity. Any other mode leaves the item unfilled but still uses up an
     * index.
     */
    private void bindItem(final RelativeLayout item) {
        
        ImageView icon = (ImageView) item.findViewById(R.id.id_giftnum_icon);
        item.setTag(itemIndex);
        item.setOnClickListener(this);
        TextView textView = (TextView) item.findViewById(R.id.id_gift_num);

        if (-1 == displayMode) {
            String number = giftNums.get(itemIndex);
            if (number != null) {
                textView.setText(number);
                int offset = AppUtil.dp2px(this, 15);
                textView.setWidth(AppUtil.dp2px(this, 85));
                textView.setPadding(0, offset, 0, offset);
                // setTextSize reads scaled pixels, so the size is given as 15sp directly.
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER);
            }
            icon.setVisibility(View.GONE); // 不可见礼物图标
        } else if (0 == displayMode) {
            if (giftType == 2) {
                icon.setImageResource(typeTwoIconsMode0[itemIndex]); 
            } else if (giftType == 4) {     // 红包不同的图标显示
                icon.setImageResource(redBagIcons[itemIndex]);    
            }
            else {
                icon.setImageResource(iconsMode0[itemIndex]);
            }

            String number = giftNums.get(itemIndex);
            if (number != null) {
                textView.setText(new StringBuilder(number).append(getString(R.string.unit_ge)).toString());
            }

        } else if (1 == displayMode) {
            if (giftType == 2) {
                icon.setImageResource(typeTwoIconsMode1[itemIndex]); 
            } else if (giftType == 4) {     // 红包不同的图标显示
                icon.setImageResource(redBagIcons[itemIndex]);
            }
            else {
                icon.setImageResource(iconsMode1[itemIndex]);
            }

            String number = giftNums.get(itemIndex);
            if (number != null) {
                textView.setText(new StringBuilder(number).append(getString(R.string.unit_ge)).toString());
            }
        }

        // Advances for every item, even when the quantity is null, so item order and list order
        // stay aligned.
        itemIndex++;
    }

    /**
     * Reuses the static list when present, clearing it first so repeated calls never append
     * duplicates. The order must match the icon arrays; for example, index 4 is "50" and pairs
     * with effect_50_selector.
     */
    public void loadGiftNums() {
        if (null == giftNums) {
            giftNums = new ArrayList<String>();
        } else {
            giftNums.clear();
        }

        giftNums.add("1");
        giftNums.add("5"); 
        giftNums.add("10");
        giftNums.add("20"); 
        giftNums.add("50");
        giftNums.add("99");
        giftNums.add("100");
        giftNums.add("300");
        giftNums.add("520");
        giftNums.add("999");
        giftNums.add("1314");
        giftNums.add("3344");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            
            // Measures only while the left edge is still 0, so a layout whose real left edge is 0
            // is measured again on every touch down.
            if (visibleRect.left == 0) {
                groupLayout.getGlobalVisibleRect(visibleRect);
            }
            
            // An empty rectangle, such as one measured before layout, skips the check, so no touch
            // closes the popup.
            if (visibleRect.right > visibleRect.left) {
                if (!(x > visibleRect.right || x < visibleRect.left ||
                        y > visibleRect.bottom || y < visibleRect.top)) {
                } else {
                    // Finishes on a touch outside the bounds, for example x = right + 1. A touch
                    // exactly on an edge counts as inside.
                    finish();
                }
            }
            break;
        }
        }
        // The event is still dispatched, so a touch on an item reaches its click listener.
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void onClick(final View v) {
        // Reads the index tag set in bindItem; the range check ignores any tag beyond the current
        // list.
        final int index = (Integer) v.getTag();
        if (index >= 0 && index < giftNums.size()) {
            Intent intent = new Intent(this, ChatRoomActivity.class);
            intent.putExtra("select_type", selectType);
            intent.putExtra("guessid", guessId);
            // The item index becomes the result code, so tapping the third bound item returns 2
            // along with selectType and guessId.
            setResult(index, intent);
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, because Android requires window features to be requested
        // before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_giftnum);
        
        // The reset and the list refill must come before the binding loop below, which reads both.
        itemIndex = 0;
        loadGiftNums();  // 创建数据
        groupLayout = (LinearLayout) findViewById(R.id.group_layout);
        groupLayout.setVisibility(View.VISIBLE);
        // Only the standard grid is bound here; the island variant stays hidden.
        findViewById(R.id.group_island_layout).setVisibility(View.GONE);
        groupLayout.setFocusableInTouchMode(true);
        int groupCount = groupLayout.getChildCount();
        // Each child of group_layout is treated as one row of items, and a null child is skipped.
        for (int index = 0; index < groupCount; index ++) {
            LinearLayout childLayout = (LinearLayout) groupLayout.getChildAt(index);
            if (childLayout != null) {
                bindItemGroup(childLayout);
            }
        }
    }
}

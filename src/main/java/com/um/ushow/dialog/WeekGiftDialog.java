/*
 * Dialog listing an anchor's weekly-star gifts. The constructor inflates the layout, wires the
 * close button and immediately requests the gift list with request code 100; onResponse sets the
 * title and adds one row per two gifts, while onStatus shows a failure title. dismiss sets a flag
 * so that a response arriving after closing is ignored, and passes the pending request id to the
 * request manager.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.httppacket.GiftListPacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

public class WeekGiftDialog extends BaseDialog2 implements PacketCallback{
    private TextView titleView = null;
    private Button closeButton = null;
    private DialogInterface.OnClickListener clickListener = null;
    /**
     * Set by dismiss; onResponse checks it so no views are added to a closed dialog.
     */
    private boolean dismissed = false;
    private long anchorId ;
    private LinearLayout giftListLayout;
    private ScrollView giftScrollView;
    private LayoutInflater inflater;
    /**
     * Id returned by requestGStar, handed back to the request manager on dismiss.
     */
    private int requestId;
    private ImageWorker imageLoader;

    public WeekGiftDialog(Context context,long anchorId) {
        super(context);
        this.anchorId = anchorId;
        inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_week_anchor_gift, null);
        titleView = (TextView) contentView.findViewById(R.id.text_view);
        closeButton = (Button) contentView.findViewById(R.id.left_btn);
        giftListLayout = (LinearLayout) contentView.findViewById(R.id.lly_anchor_gift_list);
        closeButton.setOnClickListener(this);
        giftScrollView = (ScrollView) contentView.findViewById(R.id.sv_gift_list);
        imageLoader = ImageWorker.getInstance();

        // The request starts in the constructor, before show is called, so the response may arrive
        // before or after the dialog appears.
        requestGifts();
    }

    private void requestGifts(){
        // Code 100 comes back as onResponse's rescode.
        requestId = UShowApp.getInstance().getRequestManager().requestGStar(this, anchorId,100);
    }

    @Override
    public void onStatus(final int code, final String msg, final int rescode) {
        // Any status callback replaces the title with a failure text, and the list stays empty.
        titleView.setText(context.getString(R.string.week_star_gift_fail));
    }

    @Override
    public void onResponse(HttpResponse2 rspInfo, final int rescode) {
        // Only a live dialog receiving its own request code 100 with a non-null response is
        // filled; an exception is printed and keeps whatever rows were already added.
        if (!dismissed && rescode == 100 && rspInfo != null) {
            try {
                if(rspInfo.isSuccess()){
                    GiftListPacket giftListPacket = rspInfo.getAuData();
                    if(giftListPacket != null){
                        titleView.setText(giftListPacket.getTitle());
                        GiftInfo[] giftInfo = giftListPacket.getGifts();
                        int count = giftInfo.length;
                        // More than six gifts, that is more than three rows, fix the scroll view
                        // height at 265 dp so the extra rows scroll within it; six or fewer keep
                        // the layout's height.
                        if(count > 6){
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)giftScrollView.getLayoutParams();
                            layoutParams.height = AppUtil.dp2px(context,265);
                            giftScrollView.setLayoutParams(layoutParams);
                        }
                        int index = 0;
                        // Each pass fills one two-slot row and advances index by one or two: 5
                        // gifts give rows (0,1), (2,3) and (4), with the second slot of the last
                        // row hidden; 0 gifts add no rows.
                        while(index < count){
                            View giftItem = inflater.inflate(R.layout.dialog_week_anchor_item,null);
                            LinearLayout giftLayout_1 = (LinearLayout)giftItem.findViewById(R.id.lly_gift_item_1);
                            LinearLayout giftLayout_2 = (LinearLayout)giftItem.findViewById(R.id.lly_gift_item_2);
                            GiftInfo gift;
                            // Always true inside the loop, since index is below count.
                            if(count - index>=1){
                                gift = giftInfo[index];
                                ImageView giftIcon_1 = (ImageView)giftItem.findViewById(R.id.iv_gift_1);
                                TextView giftName_1 = (TextView)giftItem.findViewById(R.id.iv_gift_name_1);
                                giftName_1.setText(gift.getmName());
                                imageLoader.loadImage(gift.getmImageUrl(), null, giftIcon_1);
                                index++;
                            }
                            if(count - index>=1){
                                gift = giftInfo[index];
                                ImageView giftIcon_2 = (ImageView)giftItem.findViewById(R.id.iv_gift_2);
                                TextView giftName_2 = (TextView)giftItem.findViewById(R.id.iv_gift_name_2);
                                giftName_2.setText(gift.getmName());
                                imageLoader.loadImage(gift.getmImageUrl(), null, giftIcon_2);
                                index++;
                            }else{
                                // INVISIBLE keeps the empty slot's space, so the single gift stays
                                // in the left column.
                                giftLayout_2.setVisibility(View.INVISIBLE);
                            }
                            giftListLayout.addView(giftItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // Set before the super call so any response after this point is dropped.
        dismissed = true;
        UShowApp.getInstance().getRequestManager().isEnabled(requestId, true);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close button acts, and only while contentView is set.
        if (contentView != null) {
            switch (v.getId()) {
                case R.id.left_btn:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Runs the sticker picker on the recording screen: a horizontal list of seven entries, the first
 * meaning no mask, a LayerView where the chosen mask is placed, a top bar with finish and cancel,
 * and three new-user guide overlays. Opening the picker loads the mask saved in the activity's
 * song data, clears the applied mask and shows an editable ImageLayer. Finish copies the
 * highlighted index into the confirmed index and pushes the layer's bounds to the activity through
 * setFaceMask, while cancel re-applies the last confirmed mask. selectedIndex, focusIndex,
 * maskRect and maskEditor carry the state between these steps.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.um.ushow.guide.GuideManager;
import com.um.ushow.util.LogUtil;
import com.um.ushow.views.HorizontalListView;
import com.um.ushow.views.core.ImageLayer;
import com.um.ushow.views.core.LayerView;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * 录歌界面
 * 添加贴纸
 *
 */
public class FaceMaskPanel implements View.OnClickListener {

    private static final String TAG = "SecSingRecordFaceMaskSelect";

    View faceMaskBtn;

    SecSingRecordActivity activity;

    //listview适配器
    FaceMaskAdapter maskAdapter;

    View selectLayout;

    private View selectSongGuideLayout;

    View waitSingGuideLayout;
    View selectNewGuideLayout;

    private LayerView editView;

    private View topBarLayout;

    HorizontalListView maskListView;

    /**
     * Index highlighted in the list while picking, 0 meaning no mask; it only takes effect when
     * finish copies it into focusIndex.
     */
    int selectedIndex = 0;
    //已确认的贴纸位置
    private int focusIndex = 0;

    /**
     * Bounds of the confirmed mask in edit-view coordinates, or null when none is confirmed;
     * refreshEditData reuses it to restore the earlier placement.
     */
    private Rect maskRect;

    /**
     * Entries are looked up by position, and the itemId of each entry past index 0 is the drawable
     * that is decoded and passed to setFaceMask.
     */
    ArrayList maskItems;

    private View lyricPosLayout;

    public FaceMaskPanel(SecSingRecordActivity activity) {

        this.activity = activity;

        maskItems = new ArrayList();

        // Keep the no-mask entry first: the code throughout treats index 0 as none.
        maskItems.add(new FaceMaskItem(this, R.drawable.ys_secsing_face_mask_icon_none, 0, R.string.ys_secsing_face_mask_name_none));
        maskItems.add(new FaceMaskItem(this, R.drawable.ys_secsing_face_mask_icon_1, R.drawable.ys_secsing_face_mask_img_1, R.string.ys_secsing_face_mask_name_1));
        maskItems.add(new FaceMaskItem(this, R.drawable.ys_secsing_face_mask_icon_2, R.drawable.ys_secsing_face_mask_img_2, R.string.ys_secsing_face_mask_name_2));
        maskItems.add(new FaceMaskItem(this, R.drawable.ys_secsing_face_mask_icon_3, R.drawable.ys_secsing_face_mask_img_3, R.string.ys_secsing_face_mask_name_3));
        maskItems.add(new FaceMaskItem(this, R.drawable.ys_secsing_face_mask_icon_4, R.drawable.ys_secsing_face_mask_img_4, R.string.ys_secsing_face_mask_name_4));
        maskItems.add(new FaceMaskItem(this, R.drawable.ys_secsing_face_mask_icon_5, R.drawable.ys_secsing_face_mask_img_5, R.string.ys_secsing_face_mask_name_5));
        maskItems.add(new FaceMaskItem(this, R.drawable.ys_secsing_face_mask_icon_6, R.drawable.ys_secsing_face_mask_img_6, R.string.ys_secsing_face_mask_name_6));

        faceMaskBtn = this.activity.findViewById(R.id.face_mask_btn);
        faceMaskBtn.setOnClickListener(this);

        //顶部栏
        topBarLayout = this.activity.findViewById(R.id.face_mask_top_bar_layout);
        topBarLayout.findViewById(R.id.face_mask_finish_btn).setOnClickListener(
                this);
        topBarLayout.findViewById(R.id.face_mask_cancel_btn).setOnClickListener(
                this);


        this.selectNewGuideLayout = this.activity.findViewById(R.id.face_mask_select_newguide_layout);
        this.selectNewGuideLayout.findViewById(R.id.face_mask_select_newguide_close).setOnClickListener(this);
        this.selectNewGuideLayout.getViewTreeObserver().addOnPreDrawListener(new NewGuidePreDrawListener(this));

        this.selectLayout = this.activity.findViewById(R.id.face_mask_select_layout);
        this.maskListView = (HorizontalListView) this.selectLayout.findViewById(R.id.face_mask_listview);
        this.maskListView.setOnItemClickListener(new FaceMaskItemClickListener(this));
        this.maskAdapter = new FaceMaskAdapter(this);
        this.maskListView.setAdapter(maskAdapter);

        lyricPosLayout = this.activity.findViewById(R.id.lyric_pos_select_layout);
        selectSongGuideLayout = this.activity.findViewById(R.id.face_mask_newguide_for_selectsong_layout);

        waitSingGuideLayout = this.activity.findViewById(R.id.face_mask_newguide_for_waitsing_layout);
        waitSingGuideLayout.findViewById(R.id.face_mask_newguide_for_waitsing_close).setOnClickListener(this);
        waitSingGuideLayout.getViewTreeObserver().addOnPreDrawListener(new WaitSingGuidePreDrawListener(this));
        this.editView = (LayerView) this.activity.findViewById(R.id.face_mask_edit_view);
    }


    //刷新图片
    final void refreshEditData(boolean refresh) {
        // Rebuilds the editor layer for selectedIndex. The old layer is always removed first, so
        // at most one mask layer sits on the edit view, and index 0 leaves maskEditor null.
        if (maskEditor != null) {
            this.editView.removeLayer(maskEditor);

            maskEditor = null;
        }

        if (selectedIndex != 0) {
            FaceMaskItem faceMaskItem = (FaceMaskItem) maskItems.get(selectedIndex);

            maskEditor = new ImageLayer(this.activity);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image size is decoded here, with no pixels allocated, to get the aspect
            // ratio for the default placement.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(activity.getResources(), faceMaskItem.itemId, options);

            int w = activity.getScreenWidth();
            // The edit area is treated as a square as wide as the screen.
            int h = w;

            Rect viewRect = new Rect(0, 0, w, h);

            // With refresh true and a saved rect, the earlier placement is restored; otherwise the
            // mask is centred at a default size.
            if (this.maskRect != null && refresh) {
                maskEditor.loadImage(faceMaskItem.itemId, this.maskRect, viewRect);
            } else {

                // The default height is 3/5 of the screen width, and the width keeps the image's
                // aspect ratio in integer maths. For w = 1080 and a 400x300 image this gives
                // height 648, width 864 and the rect (108, 216, 972, 864).
                int maskHeight = w * 3 / 5;
                int maskWidth = options.outWidth * maskHeight / options.outHeight;

                LogUtil.log(TAG, "refreshEditData: w = " + w + "  h = " + h);

                Rect imageRect = new Rect();

                //居中
                imageRect.left = (viewRect.right - maskWidth) / 2;
                imageRect.top = (viewRect.bottom - maskHeight) / 2;
                imageRect.right = imageRect.left + maskWidth;
                imageRect.bottom = imageRect.top + maskHeight;

                LogUtil.log(TAG, "refreshEditData: imageRect " + imageRect.toString());

                maskEditor.loadImage(faceMaskItem.itemId, imageRect, viewRect);
            }

            this.editView.addLayer(maskEditor);
        }
    }

    //显示选择view
    private void showSelectView() {

        // A mask id above 0 in the song data selects its list entry and saved rect. If no entry
        // matches, focusIndex keeps its previous value while maskRect is still taken from the song
        // data.
        int maskId = activity.getSongData().faceMaskResId;

        if (maskId > 0) {

            for (int i = 0; i < maskItems.size(); i++) {

                FaceMaskItem faceMaskItem = (FaceMaskItem) (maskItems.get(i));

                if (faceMaskItem.itemId == maskId) {
                    focusIndex = i;
                    break;
                }
            }
            maskRect = activity.getSongData().faceMaskRect;
        }
        // Picking always starts from the confirmed mask, discarding any earlier unconfirmed
        // highlight.
        selectedIndex = focusIndex;

        LogUtil.log(TAG, "showSelectView: mFocusId = " + focusIndex);

        maskAdapter.notifyDataSetChanged();

        selectLayout.setVisibility(View.VISIBLE);
        topBarLayout.setVisibility(View.VISIBLE);
        this.editView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.update_lyric_btn).setVisibility(View.GONE);

        // The lyric position panel is hidden while picking and marked with a tag keyed by the
        // select layout id, so hideSelectView reopens it only if it was open before.
        if (lyricPosLayout.getVisibility() == View.VISIBLE) {
            lyricPosLayout.setVisibility(View.GONE);
            lyricPosLayout.setTag(R.id.face_mask_select_layout, "Visible");
        }

        GuideManager.showFaceMaskSelectTip((Context) this.activity, selectNewGuideLayout);

        hideSelectSongGuide();
        hideWaitSingGuide();

        this.activity.hideSongGuide();

        // true, so a saved rect is reused instead of re-centring the mask.
        refreshEditData(true);

        // The applied mask is cleared while the editable layer shows it; finish or cancel sets it
        // again.
        this.activity.setFaceMask(0, null);

        Animation anim = AnimationUtils.loadAnimation(activity,
                R.anim.dialog_in);
        selectLayout.startAnimation(anim);
    }

    //隐藏选择view
    private void hideSelectView() {
        selectLayout.setVisibility(View.GONE);
        topBarLayout.setVisibility(View.GONE);
        this.editView.setVisibility(View.GONE);
        activity.findViewById(R.id.update_lyric_btn).setVisibility(View.VISIBLE);

        hideSelectGuide();

        if (lyricPosLayout.getTag(R.id.face_mask_select_layout) != null) {
            lyricPosLayout.setTag(R.id.face_mask_select_layout, null);
            lyricPosLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the picker without taking the highlighted mask. The last confirmed mask and rect are
     * re-applied, or the mask is cleared when none was confirmed or no rect is saved.
     */
    public void cancelSelect() {

        hideSelectView();


        if (focusIndex != 0 && this.maskRect != null) {
            FaceMaskItem faceMaskItem = (FaceMaskItem) maskItems.get(focusIndex);

            this.activity.setFaceMask(faceMaskItem.itemId, maskRect);
        } else {
            this.maskRect = null;

            this.activity.setFaceMask(0, null);
        }

    }

    public boolean isSelectViewShowing() {
        return selectLayout.getVisibility() == View.VISIBLE;
    }

    public void showSelectSongGuide() {
        GuideManager.showFaceMaskBtnTip((Context) this.activity, selectSongGuideLayout);
    }

    public void hideSelectSongGuide() {
        if (selectSongGuideLayout.getVisibility() != View.GONE) {
            selectSongGuideLayout.setVisibility(View.GONE);
        }
    }

    public void showWaitSingGuide() {
        // The shake only plays when GuideManager reports that it showed the tip.
        if (GuideManager.showFaceMaskBtnTip((Context) this.activity, waitSingGuideLayout)) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.newguide_btn_shake);
            waitSingGuideLayout.startAnimation(anim);
        }

    }

    public void hideWaitSingGuide() {
        if (waitSingGuideLayout.getVisibility() != View.GONE) {
            waitSingGuideLayout.clearAnimation();
            waitSingGuideLayout.setVisibility(View.GONE);
        }

    }

    public void hideSelectGuide() {
        if (selectNewGuideLayout.getVisibility() != View.GONE) {
            selectNewGuideLayout.clearAnimation();
            selectNewGuideLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Editable layer on the edit view for the highlighted mask; null while index 0 is highlighted
     * or before refreshEditData has run.
     */
    private ImageLayer maskEditor;


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.face_mask_btn: {
                showSelectView();
            }
            break;
            case R.id.face_mask_finish_btn: {

                // Confirming makes the highlighted mask the one that cancel and the next opening
                // return to.
                focusIndex = selectedIndex;

                if (focusIndex != 0) {

                    FaceMaskItem faceMaskItem = (FaceMaskItem) maskItems.get(selectedIndex);


                    // maskEditor is only created by refreshEditData for a non-zero index, so it
                    // must have been rebuilt after the selection changed; the layer's current
                    // bounds become the saved rect.
                    maskRect = maskEditor.getImageBounds();

                    LogUtil.log(TAG, "SetFaceMask:" + maskRect.toString());

                    this.activity.setFaceMask(faceMaskItem.itemId, maskRect);

                } else {
                    maskRect = null;

                    this.activity.setFaceMask(0, null);

                }
                hideSelectView();

            }


            break;
            case R.id.face_mask_cancel_btn: {
                cancelSelect();
            }
            break;
            case R.id.face_mask_select_newguide_close: {
                hideSelectGuide();
                break;
            }

            case R.id.face_mask_newguide_for_waitsing_close: {
                hideWaitSingGuide();
                break;
            }

        }

    }


}

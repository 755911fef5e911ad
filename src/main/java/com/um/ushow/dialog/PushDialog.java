/*
 * Shows one push notification. The constructor builds the views, wires the confirm and close
 * listeners, and fills the texts from the push data. For type 1 the title is shown as text and
 * showIfImagePush displays the dialog. For other types an image is loaded, and its listener shows
 * the dialog once the image is sized. Every show records the push id through PushDao.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.database.PushDao;
import com.um.ushow.util.DateUtil;
import com.ys.youshow.R;

/**
 * 推送通知弹窗
 */
public class PushDialog extends BaseDialog {

    /**
     * imageWidth is the screen width minus 60 dp; computeImageHeight derives imageHeight from it.
     */
    int imageWidth;
    int imageHeight;

    com.um.ushow.data.PushInformation pushData;
    private TextView confirmButton;
    private TextView titleView;
    private ImageButton closeButton;
    TextView pushImageView;

    PushDialogCallback callback2;

    private com.um.ushow.room.catalog.ImageLoader imageLoader;

    com.um.ushow.room.catalog.ImageLoadListener imageLoadListener = new PushImageListener(this);

    // ----- constructors and initializer
    // -----------------------------------
    public PushDialog(Context ctx, com.um.ushow.data.PushInformation data) {
        super(ctx);
        pushData = data;
        marginDp = 0;
        initViews();
        fillData();
    }

    final void computeImageHeight(float originalWidth, float originalHeight) {
        // Keeps the source aspect ratio at the fixed width. For example, a 400x200 image with
        // imageWidth 600 gives ratio 2 and height 300; a zero source height gives an infinite
        // ratio and height 0.
        float ratio = originalWidth / originalHeight;
        imageHeight   = (int) ((imageWidth) / ratio);
    }

    private void fillData() {
        getWindow().getAttributes();
        imageWidth = screenWidth - DateUtil.dpToPx(getContext(), 60.0F);
        confirmButton.setText(pushData.getLink());
        titleView.setText(pushData.getContent());

        imageLoader = new com.um.ushow.room.catalog.ImageLoader();
        if(pushData.type == 1) {
            pushImageView.setText(pushData.getTitle());
        }
        else {
            // Position key 1 goes to the loader, and the listener ignores it.
            imageLoader.load(Integer.valueOf(1),
                    pushData.imageUrl, imageLoadListener);
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_push);
        titleView = (TextView) findViewById(R.id.content_tv);
        confirmButton = (TextView) findViewById(R.id.rg_confirm_btn);
        closeButton = (ImageButton) findViewById(R.id.dialog_close_iv);
        pushImageView = (TextView) findViewById(R.id.push_image_iv);
        confirmButton.setOnClickListener(new PushClickListener(this));
        closeButton.setOnClickListener(new PushCloseListener(this));
    }

    public void showIfImagePush() {
        if(pushData.type == 1) {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        // The id is recorded on every show, including repeated ones.
        PushDao.getInstance(getContext()).insert(pushData.id);
    }
}

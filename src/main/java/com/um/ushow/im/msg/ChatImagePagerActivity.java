/*
 * Full-screen pager over the chat photos passed in the launch intent, opened for a result at a
 * given index. It turns the right menu into a small save button that asks before saving, and the
 * title shows the position as current/total.
 */
package com.um.ushow.im.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.main.photoview.HackyViewPager;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;

public class ChatImagePagerActivity extends BaseFragmentActivity implements View.OnClickListener{

    HackyViewPager pager;
    private PhotoPagerAdapter pagerAdapter;
    private ArrayList photos;
    protected TextView titleView;
    protected TextView rightMenuView;

    /**
     * The photo list travels as a parcelable array list, so its items must be Parcelable.
     */
    public static void start(Activity context, ArrayList photos, int pos, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, ChatImagePagerActivity.class);
		intent.putExtra("image_index", pos);
		intent.putParcelableArrayListExtra("photos", photos);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
    public void onClick(View view) {
        switch(view.getId()){
	        case R.id.back:
	        	finish();
	        	break;
	        case R.id.right_menu:
	        	//提示是否保存图片
	        	final PromptDialog dialog = new PromptDialog(this, getString(R.string.chat_msg_pic_save_tip), true);
	        	// Saving runs only if the user presses the left button of the prompt.
	        	dialog.setLeftListener(new SavePictureListener(this));
	        	dialog.show();
	        	break;
        }
    }

	@Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat_image_pager);
        
        // Empties the shared image cache before the pager loads its pictures.
        ImageWorker.getInstance().clearCache();

        Intent intent = getIntent();
        int dataPos = getIntent().getIntExtra("image_index", 0);

        //数据
        photos = intent.getParcelableArrayListExtra("photos");
        // A missing extra becomes an empty pager instead of a null list for the adapter.
        if (photos == null){
        	photos = new ArrayList();
        }
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("");
        rightMenuView = (TextView)findViewById(R.id.right_menu);
        rightMenuView.setVisibility(View.VISIBLE);
        rightMenuView.setBackgroundResource(R.drawable.chat_save_btn);
        ViewGroup.MarginLayoutParams mlf = (ViewGroup.MarginLayoutParams)rightMenuView.getLayoutParams();
        // Makes a square 24 dp button with a 10 dp right margin. The text is blanked so only the
        // background icon shows.
        mlf.width = AppUtil.dp2px(this, 24);
        mlf.height = mlf.width;
        mlf.setMargins(0, 0, AppUtil.dp2px(this, 10), 0);
        rightMenuView.setText("");
        rightMenuView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        
        pager = (HackyViewPager)findViewById(R.id.pager);
        pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(), photos);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ImagePageChangeListener(this));

        // An index past the end of the list leaves the pager on its first page and the title
        // empty. Otherwise, index 2 of five photos shows 3/5.
        if (photos != null && photos.size() > dataPos){
	        pager.setCurrentItem(dataPos);
	        titleView.setText((dataPos+1)+"/"+pager.getAdapter().getCount());
        }
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}

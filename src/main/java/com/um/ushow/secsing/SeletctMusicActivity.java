/*
 * Music-selection screen: a ViewPager of music pages, a back button, and a title chosen by the
 * "skip_type" intent extra. Only type 0 also shows a feedback button, which opens
 * FeedbackActivity. A child activity that returns RESULT_OK has its data passed straight back to
 * this screen's caller, and the screen closes.
 */
package com.um.ushow.secsing;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.settings.FeedbackActivity;
import com.ys.youshow.R;

public class SeletctMusicActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;

    private ViewPager viewPager;
    /**
     * 0 when the extra is absent; 1 selects the local-sing title, and any other value selects the
     * download title.
     */
    int skipType;
    String pendingTitle;

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter and page listener receive this activity; what they do with it lies in their
        // own classes.
        MusicPagerAdapter mPagerAdapter = new MusicPagerAdapter(this, this.getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MusicPageChangeListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child's result data is forwarded unchanged; any other result leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.right_btn:
            Intent intent = new Intent(this, FeedbackActivity.class);
            // Feedback category 5 plus a title string are passed as extras.
            intent.putExtra("feedback_type", 5);
            String feedbackTitle = getString(R.string.secsing_feedback_selectsong);
            intent.putExtra("feedname", feedbackTitle);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_select);
        backButton = (ImageButton) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);
        skipType = getIntent().getIntExtra("skip_type", 0);
        
        ImageButton feedbackButton = (ImageButton)findViewById(R.id.right_btn);
        // Hidden by default; only skip type 0 makes it visible and wires its click.
        feedbackButton.setVisibility(View.GONE);
        if (skipType == 0) {
            titleView.setText(getString(R.string.title_select_music));
            Drawable feedbackDrawable = getResources().getDrawable(R.drawable.btn_secsing_feedback);
            feedbackButton.setBackgroundDrawable(feedbackDrawable);
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setOnClickListener(this);
        } else if (1 == skipType) {
            titleView.setText(getString(R.string.title_localsing_music));
        } else {
            titleView.setText(getString(R.string.title_download_music));
        }

        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

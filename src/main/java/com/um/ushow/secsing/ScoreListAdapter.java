/*
 * Binds a list of ScoreItem entries, one per row, showing each scorer's avatar, nickname and score
 * time. getView reuses rows through a ScoreViewHolder kept as the view tag. It stores the item
 * both on the avatar and in a per-row UserHeadClickListener. Avatar taps reach onClick here and
 * taps elsewhere on the row reach that listener; both open the scorer's home page unless the
 * scorer is the default user.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.ScoreItem;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.List;

/**
 * 评分列表的相关信息
 */
public class ScoreListAdapter extends BaseAdapter implements View.OnClickListener {

    private List scores;//评分列表
    Context context;
    private LayoutInflater inflater;
    private ImageWorker  imageLoader;

    /**
     * Holds the row currently being bound; each getView call overwrites it before reading it.
     */
    private ScoreViewHolder holder;

    public ScoreListAdapter(Context context, List scores) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = new ImageWorker(this.context, null,true);
        this.scores = scores;
    }

    @Override
    public int getCount() {
        return scores!=null?scores.size():0;
    }

    @Override
    public Object getItem(int position) {
        return scores!=null?scores.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.include_secsing_scorelist_item,null);
            holder = new ScoreViewHolder(this);
            holder.headView = (RoundPhotoView) convertView.findViewById(R.id.user_head_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.score_date_tv);
            holder.headView.setOnClickListener(this);;
            convertView.setTag(holder);
        }else{
            holder = (ScoreViewHolder) convertView.getTag();
        }
        if (scores !=null && scores.size()>0)
        {
            //获取用户评分数据；
            ScoreItem user = (ScoreItem) scores.get(position);
            if (user != null){
                // The item is tagged under a resource-id key so onClick can read it back from the
                // tapped avatar without a position lookup.
                holder.headView.setTag(R.id.user_head_iv, user);
                // With a non-empty head URL a transparent ColorDrawable is the placeholder; with
                // an empty one the default boy avatar is passed instead.
                if (!TextUtils.isEmpty(user.head)){
                    imageLoader.loadImage(user.head, new ColorDrawable(0), holder.headView);
                }else{
                    Drawable headDrawable = context.getResources().getDrawable(R.drawable.img_head_boy_default);
                    imageLoader.loadImage(user.head, headDrawable,holder.headView);
                }
                holder.nameView.setText(user.nickname);
                //评分时间
                holder.dateView.setText(user.ctime);

                //用来监听每一条内容的点击事件；
                convertView.setOnClickListener(new UserHeadClickListener(this, user));
            }
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.user_head_iv:
                ScoreItem user = (ScoreItem)v.getTag(R.id.user_head_iv);
                // A uid of 0 or the default outside nickname marks a default user, whose avatar
                // does nothing when tapped.
                if(user.uid != 0L && !context.getString(R.string.default_username_outside).equals(user.nickname)){//判断是否是默认用户
                    //跳转到个人中心；
                    UserInfo param = new UserInfo();
                    param.setUid(user.uid);
                    PersonHomeActivity.startWithFlag(context, param,1);
                }
                break;
        }

    }

}

/*
 * List adapter for family members that binds each row's identity icon, name, score, level icons,
 * VIP icon, avatar, badge and live sing button. Rows are recycled through a MemberViewHolder kept
 * in the view tag. Avatars come from an ImageWorker file cache or load asynchronously, and
 * onImageLoaded applies them to the ImageView passed as the key. A tap on a row's sing button
 * joins that member's room.
 */
package com.um.ushow.family;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.data.FamilyMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.List;

public class MemberListAdapter extends BaseAdapter implements
        View.OnClickListener, ImageLoadCallback {

    private List members;
    private LayoutInflater inflater;
    /**
     * A single drawable shared by every member row that has a remark; setting it redraws the list.
     */
    private BitmapDrawable badgeDrawable;

    private Context context;
    private ImageWorker imageLoader;

    public MemberListAdapter(Context context, ListView listView,
            List members) {
        super();

        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.members = members;

        imageLoader = new ImageWorker(this.context, null, false);
        imageLoader.setLoadCallback(this);
    }

    /**
     * Stops the image worker and detaches its callback. getView needs imageLoader, so this must
     * come after the last row is bound.
     */
    public void release() {
        imageLoader.setExitTasksEarly(true);
        imageLoader.setLoadCallback(null);
        imageLoader = null;
    }

    public void setBadgeDrawable(BitmapDrawable drawable) {
        badgeDrawable = drawable;
        notifyDataSetChanged();
    }

    /**
     * The key is the ImageView given to loadImageAsyncSized, so a result lands in the row view
     * that asked for it. Badge views are scaled first, and a null drawable or key is ignored.
     */
    @Override
    public void onImageLoaded(BitmapDrawable bd, Object key) {
        if (bd != null && key != null) {
            ImageView iv = (ImageView) key;
            if (iv.getId() == R.id.badge_iv) {
                bd = UShowHelper.scaleBadgeDrawable(context, bd);
                iv.setImageDrawable(bd);
            } else {
                iv.setImageDrawable(bd);
            }
        }
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Returns null for a null list or any index outside 0 to count minus 1, which is what lets
     * ItemClickListener pass a raw view id safely.
     */
    @Override
    public Object getItem(int i) {
        return (members == null) || (i < 0) || (i >= getCount()) ? null
                : members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // members is not checked for null here; when it is null, getCount reports 0 and the list
        // asks for no rows.
        FamilyMember item = (FamilyMember) members.get(position);
        View view;
        MemberViewHolder holder;
        if (convertView == null) {
            holder = new MemberViewHolder();
            view = inflater.inflate(R.layout.include_family_memberlist_item,
                    null);

            holder.identityIcon = (ImageView) view.findViewById(R.id.identity_iv);
            holder.photoView = (RoundPhotoView) view.findViewById(R.id.photo_hv);
            holder.vipIcon = (ImageView) view.findViewById(R.id.vip_iv);
            holder.badgeIcon = (ImageView) view.findViewById(R.id.badge_iv);
            holder.nameText = (TextView) view.findViewById(R.id.name_tv);
            holder.scoreText = (TextView) view.findViewById(R.id.score_tv);
            holder.anchorIcon = (ImageView) view.findViewById(R.id.anchor_iv);
            holder.richIcon = (ImageView) view.findViewById(R.id.rich_iv);
            holder.singButton = (Button) view.findViewById(R.id.sing_btn);
            // A focusable button inside a list row would take focus and block the row's item
            // click, so it is made non-focusable.
            holder.singButton.setFocusable(false);
            holder.singButton.setOnClickListener(this);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MemberViewHolder) view.getTag();
        }

        // The row id is set to its adapter position on every bind, including recycled rows.
        // ItemClickListener reads this id back to look up the member.
        view.setId(position);
        // The sing button carries the current member so onClick knows whose room to join, even
        // after the row is recycled.
        holder.singButton.setTag(item);

        if (item.isLive()) {
            holder.singButton.setVisibility(View.VISIBLE);
        } else {
            holder.singButton.setVisibility(View.GONE);
        }
        // Family type 1 and 2 get their own icons. Any other value gets a transparent drawable so
        // a recycled row does not keep a previous member's icon.
        if (item.getFamilyType() == 1) {
            holder.identityIcon.setImageResource(R.drawable.icon_partiarchr);
        } else if (item.getFamilyType() == 2) {
            holder.identityIcon.setImageResource(R.drawable.icon_partiarchr_deputy);
        } else {
            holder.identityIcon.setImageDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        holder.nameText.setText(item.getNickname());
        holder.scoreText.setText(context.getText(R.string.family_offer_score_title)
                + item.getScore());
        holder.anchorIcon.setImageDrawable(UserInfo.getAnchorLevelDrawable(item.getAnchorGrade()));
        
        holder.richIcon.setImageDrawable(UserInfo.getRichLevelDrawable(item.getRichGrade()));
        
        // A VIP resource id of 0 means no VIP icon, so the view is hidden.
        final int viopId = item.getUserVipIcon();
        if (viopId != 0) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(viopId);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        // The sex-based default head is set first. If the URL is empty, or the async load has not
        // finished, the row shows the default rather than a stale avatar.
        holder.photoView.setImageResource(UserInfo.getDefaultHeadRes(item
                .getSex()));
        
        if (!TextUtils.isEmpty(item.getHeadUrl())) {
            // A drawable already in the worker's file cache is applied at once. Otherwise an async
            // load is started with the photo view as its key.
            BitmapDrawable bd = imageLoader.loadDrawableFromFile(item.getHeadUrl(), 0, 0);
            if (bd != null) {
                holder.photoView.setImageDrawable(bd);
            } else {
                imageLoader.loadImageAsyncSized(item.getHeadUrl(), holder.photoView, 0, 0);
            }
        }
        // A non-empty remark is what shows the shared badge drawable, and it can still be null
        // until setBadgeDrawable is called.
        if (!TextUtils.isEmpty(item.getRemark())) {
            holder.badgeIcon.setVisibility(View.VISIBLE);
            holder.badgeIcon.setImageDrawable(badgeDrawable);
        } else {
            holder.badgeIcon.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sing_btn) {
            StatisticsReporter.logEnterRoom(1);
            FamilyMember member = (FamilyMember) v.getTag();
            UShowHelper.joinRoom(context, member.getUid(),0);
        }
    }

}

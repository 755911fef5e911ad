/*
 * Lists the mic queue of a MicPopupWindow. The owner keeps queueList, and notifyDataSetChanged
 * copies it into the items array that getCount, getItem and getView read, then updates the owner's
 * count label and guide tip. Each row shows an avatar, a nickname and level icons. Rows whose
 * position field is 2 also get a mic icon and a live checkbox, and clicking that checkbox while
 * the owner has mic permission sends a room mute request.
 */
package com.um.ushow.room;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.MPListInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

public class MicQueueAdapter extends BaseAdapter implements View.OnClickListener {
    final MicPopupWindow owner;
    private Context context;

    private LayoutInflater inflater;
    private ImageWorker imageLoader;

    /**
     * Snapshot of owner.queueList from the last notifyDataSetChanged. It is null before the first
     * call, and getCount treats that as zero rows.
     */
    private MPListInfo[] items;

    public MicQueueAdapter(MicPopupWindow owner, Context context) {
        this.owner = owner;
        this.context = context;
        inflater = LayoutInflater.from(context);

        imageLoader = ImageWorker.getInstance();
    }

    /**
     * Reuses convertView and the MicQueueViewHolder kept in its tag, so the view lookups and the
     * listener setup run only for newly inflated rows.
     */
    public View getItemView(MPListInfo info, int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.include_mic_queue_list_item,
                    null);
        }

        MicQueueViewHolder holder = null;
        holder = (MicQueueViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new MicQueueViewHolder(this);

            holder.avatar = (RoundPhotoView) convertView.findViewById(R.id.head_rpv);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.micIcon = (ImageView) convertView.findViewById(R.id.mic_queue_iv);
            holder.gradeIcon = (ImageView) convertView.findViewById(R.id.grade_iv);
            holder.magnateIcon = (ImageView) convertView.findViewById(R.id.magnate_iv);

            holder.liveCheck = (CheckBox) convertView.findViewById(R.id.living_btn);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.line_iv);

            // The adapter handles checkbox clicks itself; onClick reads the MPListInfo that is
            // placed in the checkbox tag on every bind.
            holder.liveCheck.setOnClickListener(this);

            convertView.setTag(holder);
        }

        convertView.setId(position);
        holder.nameText.setText(info.userInfo.mNickName.trim());

        holder.avatar.setTag(position);

        holder.gradeIcon.setImageDrawable(UserInfo.getAnchorLevelDrawable(info.userInfo.mAnchorLv));
        holder.magnateIcon.setImageDrawable(UserInfo.getRichLevelDrawable(info.userInfo.mRichLv));

        imageLoader.loadImageFromResource(info.userInfo.mAvatarUrl, UserInfo.getDefaultHeadRes(info.userInfo.mSex), holder.avatar);

        // Set again on each bind so a recycled checkbox reports the entry it now shows.
        holder.liveCheck.setTag(info);

        // Only position-2 entries show the checkbox. muteFlag 0 leaves it unchecked and any other
        // value checks it, and it is enabled only while the owner has mic permission.
        if ( info.position == 2) {
            holder.liveCheck.setVisibility(View.VISIBLE);
            if (info.muteFlag == 0){
                holder.liveCheck.setChecked(false);
            }else{
                holder.liveCheck.setChecked(true);
            }

            if(owner.hasMicPermission) {
                holder.liveCheck.setEnabled(true);
            }else{
                holder.liveCheck.setEnabled(false);
            }

            holder.micIcon.setVisibility(View.VISIBLE);
            // sortFlag picks the mic icon: 0, 1 and 2 map to the boss, first and second drawables.
            // Any other value hides both the icon and the checkbox, even when position is 2.
            if (info.sortFlag == 0) {
                holder.micIcon
                        .setBackgroundResource(R.drawable.icon_mic_boss);
            } else if (info.sortFlag == 1) {
                holder.micIcon
                        .setBackgroundResource(R.drawable.icon_mic_1);
            } else if (info.sortFlag == 2) {
                holder.micIcon
                        .setBackgroundResource(R.drawable.icon_mic_2);
            } else {
                holder.micIcon.setVisibility(View.INVISIBLE);
                holder.liveCheck.setVisibility(View.GONE);
            }
        } else {
            // Both views are reset here because a recycled row may have shown them.
            holder.micIcon.setVisibility(View.INVISIBLE);
            holder.liveCheck.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return (items != null && arg0 >= 0 && arg0 < getCount() ? items[arg0]
                : null);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // Indexes items directly, so it depends on being asked only for positions below getCount.
        return getItemView(items[arg0], arg0, arg1);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // items is refreshed from owner.queueList before observers are notified, so they read the new count.
        items = (MPListInfo[]) owner.queueList.toArray(new MPListInfo[0]);
        super.notifyDataSetChanged();
        // With a non-empty queue, the right menu label shows the count through room_mic_count;
        // three entries, for example, format that string with 3. The mic guide tip appears only
        // for users with mic permission, and an empty queue hides the label.
        if (items.length > 0) {
            owner.rightMenuText.setVisibility(View.VISIBLE);
            owner.rightMenuText.setText(String.format(context.getString(R.string.room_mic_count),
                    items.length));

            if (owner.hasMicPermission) {
                GuideManager.showMicGuideTip(owner.chatActivity, owner.guideLayout);
            }
        }
        else {
            owner.rightMenuText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the live checkbox is handled here; clicks from any other view return at once.
        int id = v.getId();
        if (id != R.id.living_btn){
           return ;
        }
        if ( owner.hasMicPermission) {
            MPListInfo info = (MPListInfo) v.getTag();
            if (info != null){
                CheckBox cb = (CheckBox) v;
                // The checkbox has already toggled when onClick runs, so a box that is now checked
                // sends state 3 and one that is now unchecked sends state 4, together with the
                // entry's sortFlag.
                int state = 0;
                if (cb.isChecked()){
                    state = 3;
                }else{
                    state = 4;
                }

                // A failed send is printed and dropped, and the checkbox keeps its toggled state.
                try {
                    UShowApp.getInstance().getRoomClient().sendRoomMute(owner.myUserId, info.sortFlag, state);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}

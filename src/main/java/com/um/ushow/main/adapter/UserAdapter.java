/*
 * Shows user search results, one row per Room entry, with photo, name, id, anchor and wealth level
 * images, and a join button when the user is live. Rows are bound through a UserViewHolder kept in
 * the row's tag, and the join button carries its Room so onClick can pass the room id to
 * UShowHelper.joinRoom.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.data.Room;
import com.um.ushow.data.UserInfo;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.List;

public class UserAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List users;
	private ImageWorker imageLoader;

	public UserAdapter(Context context, List users) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		// Shows the default head image until a photo loads.
		imageLoader = new ImageWorker(this.context, null, false);
		imageLoader.setPlaceholderResId(R.drawable.img_head_boy_default);
	}

	@Override
	public int getCount() {
		return (users != null) ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Out-of-range positions and a null list return null instead of throwing.
		if (users != null && position >= 0 && position < getCount()) {
			return users.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// users must be non-null here, and each item is cast to Room.
		Room user = (Room) users.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_user_list_item, null);
		}

		// A holder is made only for a new row, and the button listener is attached once at that
		// point.
		UserViewHolder holder = (UserViewHolder) convertView.getTag();

		if (holder == null) {
			holder = new UserViewHolder();
			holder.head = (RoundPhotoView) convertView.findViewById(R.id.head_rpv);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.gradeImage = (ImageView) convertView.findViewById(R.id.grade_iv);
			holder.magnateImage = (ImageView) convertView.findViewById(R.id.magnate_iv);
			holder.livingButton = (Button) convertView.findViewById(R.id.living_btn);
			holder.lineImage = (ImageView) convertView.findViewById(R.id.line_iv);
			holder.ushowIdText = (TextView) convertView.findViewById(R.id.id_ushowid);
			holder.livingButton.setOnClickListener(this);
			convertView.setTag(holder);
		}

		// The last row's divider margins are set to zero.
		if (position == getCount() - 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.lineImage.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			holder.lineImage.setLayoutParams(params);
		}
		convertView.setId(position);
		// getName() must be non-null, as its text is trimmed.
		holder.nameText.setText(user.getName().trim());
		// A resource label followed by the host id.
		holder.ushowIdText.setText(context.getString(R.string.person_youshowhao) + user.getHostId());
		// The head view is tagged with its row position.
		holder.head.setTag(Integer.valueOf(position));
		holder.gradeImage.setImageDrawable(UserInfo.getAnchorLevelDrawable(user.getLv()));
		holder.magnateImage.setImageDrawable(UserInfo.getRichLevelDrawable(user.mRichGrade));

		imageLoader.loadImageFromResource(user.getPosterPicUrl(), R.drawable.img_head_boy_default, holder.head);

		holder.livingButton.setTag(user);
		// The join button appears only while the user is live.
		if (user.isLiving()) {
			holder.livingButton.setVisibility(View.VISIBLE);
		} else {
			holder.livingButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.living_btn) {
			Room room = (Room) v.getTag();
			if (room != null) {
				UShowHelper.joinRoom(context, room.getRoomId(), 0);
			}
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped, since Observable.unregisterObserver throws an exception on
		// null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}

package com.um.ushow.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.um.publish.VideoPreview;

import com.ys.youshow.R;

/**
 * 多人视频播放界面
 */
public class MultiLiveVideoFragment extends Fragment {
	/**
	 * 播放器1
	 */
	private LiveVideoPlayer topPlayer;
	
	/**
	 * 播放器2
	 */
	private LiveVideoPlayer leftPlayer;
	
	/**
	 * 播放器3
	 */
	private LiveVideoPlayer rightPlayer;
	
	/**
	 * 视频layout
	 */
	private VideoPreview topView,leftView,rightView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root is returned unattached and the framework adds it
		// to the container.
		View v = inflater.inflate(R.layout.fragment_multilivevideo, null);
		// The three surfaces are kept in fields so the players started later can render into them.
		topView = (VideoPreview) v.findViewById(R.id.top);
		leftView = (VideoPreview) v.findViewById(R.id.left);
		rightView = (VideoPreview) v.findViewById(R.id.right);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The stream addresses come from the arguments bundle under the keys url1, url2 and url3.
		Bundle b = getArguments();
		String url1 = b.getString("url1");
		String url2 = b.getString("url2");
		String url3 = b.getString("url3");
		
		// 开始播放
		topPlayer = startPlayer(topView,url1);
		leftPlayer = startPlayer(leftView,url2);
		rightPlayer = startPlayer(rightView,url3);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The players render into this view's surfaces, and onActivityCreated starts new ones
		// whenever the view is made again.
		topPlayer.stop();
		leftPlayer.stop();
		rightPlayer.stop();
	}
	
	/**
	 * Each call builds a new player bound to one surface, gives it the address and a callback tied
	 * to this fragment, then prepares it; the callback starts it again once playback completes.
	 * The fields keep the players it returns so that onDestroyView can stop them.
	 */
	private LiveVideoPlayer startPlayer(VideoPreview topView2,String url) {
		LiveVideoPlayer player = new LiveVideoPlayer();
		player.setSurfaceView(topView2);
		player.setListener(new PlayerCallback(this));
		player.play(url);
		player.prepare(false, false, 0);
		return player;
	}
	
}

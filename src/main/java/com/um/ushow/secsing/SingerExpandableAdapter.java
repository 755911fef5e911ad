/*
 * Presents singers in an ExpandableListView through the recorder of a SingerListHost, which holds
 * them as groups of Singer children. The constructor adds each Singer with add2 and then sorts
 * with a StringComparator. After that, every count, group and child lookup reads the recorder, and
 * getSingerTree exposes it so other classes can find a group index. Group headers show the firstc
 * of the group's first Singer; rows show the singer name.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.um.ushow.data.Singer;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class SingerExpandableAdapter extends BaseExpandableListAdapter{

	private LayoutInflater inflater;
	private Context        context;
	private List     singers;
	
	private SingerListHost indexTree = new SingerListHost();
	private StringComparator index = new StringComparator();
	
	public SingerExpandableAdapter(Context context, ArrayList singers) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.singers = singers;
		// A null list is replaced by an empty one, so loadSingers adds nothing and the adapter
		// reports zero groups.
		if(this.singers == null)
			this.singers = new ArrayList();
		long s = System.currentTimeMillis();
		loadSingers();
	}
	
	private void loadSingers()
	{
	    for (Singer singer: (List<Singer>) this.singers)
	          this.indexTree.getRecorder().add2(singer);
	 
	        // Sorting runs after every singer is added, and the positions used by getGroup and
	        // getChild follow this sorted order.
	        this.indexTree.getRecorder().sort(this.index);
	        int s = this. indexTree.getRecorder().size();
	        for (int i = 0; i<s ;i++) {
	               
	        }
	        
	      
	}
	public SingerListHost getSingerTree()
	{
		return this.indexTree;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return indexTree.getRecorder().getChild(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			   convertView = this.inflater.inflate(R.layout.singer_list_item, null);
	    }
	    
	    ((TextView)convertView.findViewById(R.id.singer_name)).setText(((Singer)indexTree.getRecorder().getChild(groupPosition, childPosition)).singer);
	    
	    return convertView;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return indexTree.getRecorder().getGroup(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return indexTree.getRecorder().getGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return indexTree.getRecorder().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
	       convertView = this.inflater.inflate(R.layout.list_group_item, null);
	       convertView.setClickable(true);
	    }
	    ((TextView)convertView.findViewById(R.id.name)).setText(((Singer)indexTree.getRecorder().getChild(groupPosition, 0)).firstc);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}

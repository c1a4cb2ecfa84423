/*
 * Adapts a list of TreeNode groups, each holding a parent label, a check flag and child objects,
 * to an expandable list in which group and child rows both inflate the group_item layout of a
 * checkbox and a text view. Each row view keeps a Holder as its tag so that a recycled view is
 * rebound without new findViewById calls. Every binding shows the toString of the group or child
 * and sets the checkbox from the group's flag. Checking a group row appends a CommunicationB_Bean
 * titled with the group text to B_List, and checking a child row appends a CommunicationC_Bean
 * named after the child to C_List.
 */
package com.belrotix.expandablelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.bean.CommunicationA_Bean;
import com.renlevik.bean.CommunicationB_Bean;
import com.renlevik.bean.CommunicationC_Bean;
import com.renlevik.bean.Holder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {
    Context parentContext;
	/**
	 * Groups in display order; a group's index here is its position, and getGroupId returns that
	 * position as its id.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	/**
	 * Row height in pixels, passed to every AbsListView.LayoutParams built below.
	 */
	public static final int ItemHeight = 48;	
    public static final int PaddingLeft = 38; // PaddingLeft
	/**
	 * Indent from the constructor, added to the fixed left padding of both group and child rows.
	 */
	private int myPaddingLeft = 0;
	private LinkedList<CommunicationA_Bean> A_List = new LinkedList<CommunicationA_Bean>();
	/**
	 * B_List and C_List grow by one bean on each check of a group or child row; unchecking never
	 * removes an entry.
	 */
	private LinkedList<CommunicationB_Bean> B_List = new LinkedList<CommunicationB_Bean>();
	private LinkedList<CommunicationC_Bean> C_List = new LinkedList<CommunicationC_Bean>();
	CommunicationA_Bean A_Bean;
	CommunicationB_Bean B_Bean;
	CommunicationC_Bean C_Bean;
	
	public TreeViewAdapter(Context context,int indent){
		parentContext=context;
		this.myPaddingLeft = indent;
	}
	
	public List<TreeNode> getTreeNode(){
		return treeNodes;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so removeAll afterwards clears that same
	 * list.
	 */
	public void updateTreeNode(List<TreeNode> nodes){
		treeNodes = nodes;
	}
	
	public void removeAll(){
		treeNodes.clear();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both lookups use List.get, so a group or child position out of range throws
		// IndexOutOfBoundsException.
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside its group, so children of different groups can share
		// an id.
		return childPosition;
	}

	//创建 初始化ItemView
    public static TextView getTextView(Context context) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ItemHeight);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return textView;
    }
	
    /**
     * Builds a group_item row with its Holder tagged, but without the padding, text or listener
     * that the adapter's own binding adds.
     */
    public static View getView(Context context){
    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
    			ViewGroup.LayoutParams.FILL_PARENT,ItemHeight
    			);
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout convertView = (RelativeLayout)View.inflate(context, R.layout.group_item, null);
    	convertView.setLayoutParams(lp);
    	Holder mHolder = new Holder();
    	mHolder.iCheck1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
    	mHolder.iText1=(TextView)convertView.findViewById(R.id.textView1);
    	mHolder.iText1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	convertView.setTag(mHolder);
    	return convertView;
    }
    
	static   LayoutInflater mInflater;
	/**
	 * Overwritten by every getChildView and getGroupView call; the listeners read positions
	 * captured at binding time rather than this field.
	 */
	Holder mHolder;
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ItemHeight);
        if (convertView ==null) {
			mInflater=(LayoutInflater)parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.group_item, null);
	    	convertView.setLayoutParams(lp);
	    	mHolder = new Holder();
	    	mHolder.iCheck1 = (CheckBox)convertView.findViewById(R.id.checkBox1);
    		mHolder.iCheck1.toggle();
	    	mHolder.iText1 = (TextView)convertView.findViewById(R.id.textView1);
	    	// Children sit further right than groups, which use 19; with an indent of 10 a child
	    	// row gets 10 + 38 = 48 and a group row 29.
	    	convertView.setPadding(myPaddingLeft + PaddingLeft, 0, 0, 0);
	    	convertView.setTag(mHolder);
		} 
        else {
			 mHolder = (Holder)convertView.getTag();
		}
    	// The previous binding's listener is dropped first, so setChecked on a recycled view does
    	// not report to it.
    	mHolder.iCheck1.setOnCheckedChangeListener(null);
    	// The text and checkbox are set on every binding, whether the view is new or recycled,
    	// because a reused view still shows its last row.
    	mHolder.iText1.setText(getChild(groupPosition, childPosition).toString());
    	mHolder.iText1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	// A child shows its group's flag, not a state of its own; checkObject must be non-null,
    	// since setChecked takes a primitive boolean and unboxing null throws
    	// NullPointerException.
    	mHolder.iCheck1.setChecked(getGroupCheck(groupPosition));
    	mHolder.iCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Each check creates a new bean, so checking, unchecking and checking one row
				// again adds two entries with the same name.
				if (isChecked) {
					C_Bean = new CommunicationC_Bean();
					C_Bean.setName(getChild(groupPosition, childPosition).toString());
					C_List.add(C_Bean);
					System.out.println("C_List.toString()--->"+
							C_Bean.getName());
				} else {
					System.out.println("NoonClick--->");
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}
	
	public Boolean getGroupCheck(int GroupPosition){
		return treeNodes.get(GroupPosition).checkObject;
	}
	
	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ItemHeight);
		if (convertView ==null) {
			mInflater=(LayoutInflater)parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.group_item, null);
	    	convertView.setLayoutParams(lp);
	    	mHolder = new Holder();
	    	mHolder.iCheck1 = (CheckBox)convertView.findViewById(R.id.checkBox1);
    		mHolder.iCheck1.toggle();
	    	mHolder.iText1 = (TextView)convertView.findViewById(R.id.textView1);
	    	convertView.setPadding(myPaddingLeft + 19, 0, 0, 0);
	    	convertView.setTag(mHolder);
		} 
        else {
			 mHolder = (Holder)convertView.getTag();
		}
    	// getGroup returns the node's parent object, so its toString is the label shown.
    	mHolder.iText1.setText(getGroup(groupPosition).toString());
    	mHolder.iText1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	mHolder.iCheck1.setChecked(getGroupCheck(groupPosition));
    	mHolder.iCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					B_Bean = new CommunicationB_Bean();
					B_Bean.setDir2_title(getGroup(groupPosition).toString());
					B_List.add(B_Bean);
					System.out.println("B_List.toString()--->"+
							B_Bean.getDir2_title());
				} else {
					System.out.println("NoonClick--->");
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		// Ids are positions, so they stay the same only while the order of treeNodes and of each
		// childs list is unchanged.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	
	public static class TreeNode {
		public Object parent;
		/**
		 * A single flag per group, read by the group row and by every one of its child rows.
		 */
		public Boolean checkObject;
		public List<Object> childs = new ArrayList<Object>();
	}

}

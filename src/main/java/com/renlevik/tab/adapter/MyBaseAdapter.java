/*
 * Binds MyBaseBean rows to a layout with two text fields. The text views are kept in a Holder
 * stored in each row's tag, so recycled rows skip view lookups. setBeanList swaps the backing
 * list, and a null list gives an empty list. Every row gets the same two literal strings.
 */
package com.renlevik.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.bean.MyBaseBean;

import java.util.List;

/**
 * 列表适配器
 *
 */
public class MyBaseAdapter extends BaseAdapter {
    private LayoutInflater myInflater;
    private List<MyBaseBean> myList;

    /**
     * Only replaces the reference; the list view shows the new rows after a data-set change is
     * reported.
     */
    public void setBeanList(List<MyBaseBean> myList) {
        this.myList = myList;
    }

    public MyBaseAdapter(List<MyBaseBean> myList, Context context) {
        this.myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
    }

    @Override
    public int getCount() {
        return myList == null ? 0 : myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so beans are not reachable through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.gettuijiantouzi_list_item, null);
            mHolder = new Holder();
            mHolder.iText1 = (TextView) convertView.findViewById(R.id.tuijiantouzi_list_txt1);
            mHolder.iText2 = (TextView) convertView.findViewById(R.id.tuijiantouzi_list_txt2);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // Null only when a recycled view has no tag; such a row comes back unbound.
        if (mHolder != null) {
            MyBaseBean mBean = myList.get(position);
            mBean.getObj();
            try {
                mHolder.iText1.setText("title");
                mHolder.iText2.setText("create_date");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return convertView;
    }

    class Holder {
        private TextView iText1;
        private TextView iText2;
    }

}

/*
 * Binds a list of AView_ListBean rows to a layout with two images and two text fields. Row views
 * are reused through a Holder stored in each view's tag. setBeanList swaps the backing list, and a
 * null list shows as empty. Every row gets the same literal texts and background.
 */
package com.renlevik.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.bean.AView_ListBean;
import com.renlevik.common.BitmapManager;
import com.wise.siyuan.net.AsyncImageLoader;

import java.util.List;

/**
 * 列表适配器
 *
 */
public class ListViewQinghuaAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AView_ListBean> mList;
    private Context mContext;
    private AsyncImageLoader asyncImageLoader;
    private BitmapManager bmpManager;
    /**
     * Only replaces the reference; visible rows change once the adapter reports a data-set change.
     */
    public void setBeanList(List<AView_ListBean> mList) {
        this.mList = mList;
    }

    public ListViewQinghuaAdapter(BitmapManager bmp, List<AView_ListBean> amList, Context context) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.asyncImageLoader = new AsyncImageLoader();
        mContext = context;
        mList = amList;
        bmpManager = bmp;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for every position, so callers cannot fetch beans through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;

        // Views are looked up only when a row is inflated. The Holder tag carries them to recycled
        // rows, which saves calls to findViewById while scrolling.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.a_list_item, null);
            mHolder = new Holder();
            mHolder.iView1 = (ImageView) convertView.findViewById(R.id.a_list_img);
            mHolder.iText1 = (TextView) convertView.findViewById(R.id.a_list_txt1);
            mHolder.iText2 = (TextView) convertView.findViewById(R.id.a_list_txt2);
            mHolder.iView2 = (ImageView) convertView.findViewById(R.id.a_list_img1);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // Null only when a recycled view has no tag; such a row is returned unbound.
        if (mHolder != null) {
            AView_ListBean mBean = mList.get(position);

            mBean.getObj();
            try {
                // Visibility is reset on each bind because a recycled row keeps whatever state its
                // last position left.
                mHolder.iView1.setVisibility(View.VISIBLE);
                mHolder.iText1.setText("title");
                mHolder.iText2.setText("create_date");
                mHolder.iView2.setBackgroundResource(R.drawable.list_item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return convertView;
    }

    class Holder {
        private ImageView iView1;
        private ImageView iView2;
        private TextView iText1;
        private TextView iText2;
    }

}

/*
 * Lists notices as rows showing a title, a summary and a relative age. Rows are recycled through a
 * cached ViewHolder. The age is worked out on each bind from the current clock, so it changes
 * whenever a row is redrawn.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import java.util.List;

public class InfoNoticesAdapter extends BaseAdapter {
    private List<InfoNoticeItem> items;
    private LayoutInflater mInflater;

    public InfoNoticesAdapter(Context context, List<InfoNoticeItem> noticeItems){
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = noticeItems;
    }


    @Override
    public int getCount() {
        // A null list counts as empty. getItem still indexes the list directly.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_info_notices_list_item, parent, false);
            holder.tv_info_title = (TextView)convertView.findViewById(R.id.tv_info_item_title);
            holder.tv_info_item_summary = (TextView)convertView.findViewById(R.id.tv_info_item_summary);
            holder.tv_info_time = (TextView)convertView.findViewById(R.id.tv_info_item_time);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        InfoNoticeItem notice = items.get(position);
        holder.tv_info_title.setText(notice.getTitle());
        holder.tv_info_item_summary.setText(notice.getSummary());

        long curr_time = System.currentTimeMillis();
        // A creation time in the future makes this difference negative. That falls into the first
        // branch and gives a zero or negative hour count.
        long time_diff = curr_time - notice.getCreateTime();
        String time_str;
        // Integer division rounds down. For example, 5.5 hours gives "5小时前" and 3.9 days gives
        // "3天前". Every age from 7 up to 14 days shows "1周前".
        if(time_diff < 24*3600*1000){
            time_str = time_diff/(3600*1000) + "小时前";
        }else if(time_diff >= 24*3600*1000 && time_diff < 7*24*3600*1000){
            time_str = time_diff/(24*3600*1000) + "天前";
        }else if(time_diff >= 7*24*3600*1000 && time_diff < 14*24*3600*1000){
            time_str = time_diff/(7*24*3600*1000) + "周前";
        }else{
            // Notices 14 days old or older show a formatted date instead of a relative age.
            time_str = DateUtil.formatDateDN(notice.getCreateTime());
        }
        holder.tv_info_time.setText(time_str);

        return convertView;
    }

    class ViewHolder{
        public TextView tv_info_title;
        public TextView tv_info_item_summary;
        public TextView tv_info_time;

    }
}

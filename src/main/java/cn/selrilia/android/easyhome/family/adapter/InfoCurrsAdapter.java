/*
 * Lists scheduled activities as rows showing a start time, a title and a detail line. Rows are
 * recycled through a ViewHolder, so every call sets all three texts and their colour. A row is
 * drawn in a highlight colour while the current time falls inside its time span.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.persist.InfoCurrItem;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import java.util.List;

public class InfoCurrsAdapter extends BaseAdapter {
    private List<InfoCurrItem> items;
    private LayoutInflater mInflater;
    private Context mContext;

    public List<InfoCurrItem> getItems() {
        return items;
    }

    public void setItems(List<InfoCurrItem> items) {
        this.items = items;
    }

    public void addItem(InfoCurrItem item) {
        items.add(item);
    }

    public void clearItems(){
        items.clear();
    }

    public InfoCurrsAdapter(Context context, List<InfoCurrItem> currItems){
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        items = currItems;
    }


    @Override
    public int getCount() {
        // A null list counts as empty here. getItem, addItem and clearItems, however, use the list
        // directly.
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
        // A new row is inflated only when no recycled view is offered. Its three TextViews are
        // cached in the tag, so a reused row skips findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_curr_list_item, parent, false);
            holder.tv_curr_time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_right_title = (TextView)convertView.findViewById(R.id.tv_right_title);
            holder.tv_right_content = (TextView)convertView.findViewById(R.id.tv_right_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        InfoCurrItem curr = items.get(position);
        holder.tv_curr_time.setText(DateUtil.formateDate(curr.getStartTime(), "HH:mm"));
        // Empty parts drop out of the title. For example, activity "Art" with subject "Drawing"
        // gives "Art:Drawing", and an empty activity name gives ":Drawing".
        String activityName = StringUtil.isNullOrEmpty(curr.getActivityName()) ? "" : curr.getActivityName();
        String subjName = StringUtil.isNullOrEmpty(curr.getSubjName()) ? "" : ":"+curr.getSubjName();
        holder.tv_right_title.setText(activityName+subjName);
        // The chapter takes priority, and the remarks are shown only when the chapter is null or
        // empty.
        if(!StringUtil.isNullOrEmpty(curr.getSubjChapter())){
            holder.tv_right_content.setText(curr.getSubjChapter());
        }else{
            holder.tv_right_content.setText(curr.getRemarks());
        }

        long currTime = System.currentTimeMillis();
        // The span is half-open: at exactly the end time the row is no longer highlighted. Both
        // branches set every colour, so a recycled row never keeps the previous row's highlight.
        if(currTime >= curr.getStartTime() && currTime < curr.getEndTime()){
            holder.tv_curr_time.setTextColor(mContext.getResources().getColor(R.color.info_text_color4));
            holder.tv_right_title.setTextColor(mContext.getResources().getColor(R.color.info_text_color4));
            holder.tv_right_content.setTextColor(mContext.getResources().getColor(R.color.info_text_color4));
        }else{
            holder.tv_curr_time.setTextColor(mContext.getResources().getColor(R.color.info_text_color3));
            holder.tv_right_title.setTextColor(mContext.getResources().getColor(R.color.info_text_color3));
            holder.tv_right_content.setTextColor(mContext.getResources().getColor(R.color.info_text_color3));
        }
        return convertView;
    }

    class ViewHolder{
        public TextView tv_curr_time;
        public TextView tv_right_title;
        public TextView tv_right_content;
    }
}

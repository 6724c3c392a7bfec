/*
 * Feeds a list view from a list of LanguageBean rows and reuses row views through a holder kept in
 * each view's tag. Callers change the selection on the beans and hand the list back through
 * setData, which redraws the rows. The adapter keeps the list it is given rather than a copy.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.setting.bean.LanguageBean;

import java.util.List;

/**
 * The language list of SettingLanguageActivity: each row shows the language, its description and
 * a mark on the chosen one.
 */
public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private List<LanguageBean> languageList;

    public LanguageAdapter(Context context, List<LanguageBean> languageList) {
        this.context = context;
        this.languageList = languageList;
    }

    /**
     * Replaces the list and asks the list view to redraw; a null list shows no rows.
     */
    public void setData(List<LanguageBean> languageList) {
        this.languageList = languageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return languageList == null ? 0 : languageList.size();
    }

    @Override
    public Object getItem(int position) {
        return languageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false takes the layout parameters from the list without adding
            // the row, which the list view does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_language_name);
            holder.des = convertView.findViewById(R.id.tv_language_des);
            holder.selectMark = convertView.findViewById(R.id.iv_language_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LanguageBean bean = languageList.get(position);
        holder.name.setText(bean.getName());
        holder.des.setText(bean.getDes());
        // INVISIBLE rather than GONE keeps the mark's space, so the names line up whether a row is
        // chosen or not.
        holder.selectMark.setVisibility(bean.isSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView des;
        ImageView selectMark;
    }
}

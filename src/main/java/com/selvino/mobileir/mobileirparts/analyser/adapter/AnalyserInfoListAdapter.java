/*
 * Fills list_item_analyser rows from AlalyzeTemperature entries for a list widget, reusing row
 * views through a ViewHolder stored in each view's tag. For type 1 (a point) only the maximum is
 * shown; for any other type, each of maximum, minimum and average is shown when non-null and
 * hidden when null. All rows report themselves as disabled, so the list treats them as read-only
 * display and delivers no item clicks or selection for them.
 */
package com.selvino.mobileir.mobileirparts.analyser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.analyser.AlalyzeTemperature;

import java.util.List;

/**
 * 1,显示类名 最高温度  其他,显示类名 最高温度 最低温度 平均温度
 */
public class AnalyserInfoListAdapter extends BaseAdapter{
    private static final String TAG = "AnalyserListAdapter";

    private Context context ;
    private List<AlalyzeTemperature> analyserList ;

    public AnalyserInfoListAdapter(Context context, List<AlalyzeTemperature> analyserInfoList) {
        this.context = context ;
        // Keeps the caller's list object itself, so a null list makes getCount and getView throw.
        this.analyserList = analyserInfoList ;
    }

    @Override
    public int getCount() {
        return analyserList.size() ;
    }

    @Override
    public Object getItem(int position) {
          return analyserList.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions and are therefore not stable when entries move.
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        AlalyzeTemperature alalyzeTemperatureInfo = analyserList.get(position) ;
        if (convertView == null){
              // The parent is passed only for layout params; attachToRoot false leaves adding the
              // view to the list.
              convertView =  LayoutInflater.from(context).inflate(R.layout.list_item_analyser,parent ,false) ;
              holder = new ViewHolder() ;
              holder.analyserName = convertView.findViewById(R.id.alalyze_name);
              holder.maxAnalyserTemperature = convertView.findViewById(R.id.max_alalyze_temperature);
              holder.minAnalyserTemperature = convertView.findViewById(R.id.min_alalyze_temperature);
              holder.avgAnalyserTemperature = convertView.findViewById(R.id.avg_alalyze_temperature);
              // The tag carries the holder so a recycled convertView can be rebound without new
              // findViewById calls.
              convertView.setTag(holder) ;
        }else{
            holder = (ViewHolder) convertView.getTag() ;
        }
        holder.analyserName.setText(alalyzeTemperatureInfo.getAlayzeName());
        String maxTemperature = alalyzeTemperatureInfo.getMaxAlalyzeTemperature() ;
        String minTemperature = alalyzeTemperatureInfo.getMinAlalyzeTemperature() ;
        String avgTemperature = alalyzeTemperatureInfo.getAvgAlalyzeTemperature() ;
        //type 1,点，2，区域,3,线
        if (alalyzeTemperatureInfo.getType() == 1) {
            //点
            if (maxTemperature == null){
                // Both visible and gone are set explicitly, since a reused row may keep the state
                // left by a previous entry.
                holder.maxAnalyserTemperature.setVisibility(View.GONE);
            }else{
                holder.maxAnalyserTemperature.setVisibility(View.VISIBLE);
                holder.maxAnalyserTemperature.setText(maxTemperature);
            }
            // A point has one reading, so minimum and average are hidden regardless of their
            // values.
            holder.minAnalyserTemperature.setVisibility(View.GONE);
            holder.avgAnalyserTemperature.setVisibility(View.GONE);
        }else{
            //区域、线信息
            if (maxTemperature == null){
                // Covers type 2, type 3 and any other non-1 value; a null string hides its view
                // rather than showing empty text.
                holder.maxAnalyserTemperature.setVisibility(View.GONE);
            }else{
                holder.maxAnalyserTemperature.setVisibility(View.VISIBLE);
                holder.maxAnalyserTemperature.setText(maxTemperature);
            }
            if (minTemperature == null){
                holder.minAnalyserTemperature.setVisibility(View.GONE);
            }else{
                holder.minAnalyserTemperature.setVisibility(View.VISIBLE);
                holder.minAnalyserTemperature.setText(minTemperature);
            }
            if (avgTemperature == null){
                holder.avgAnalyserTemperature.setVisibility(View.GONE);
            }else{
                holder.avgAnalyserTemperature.setVisibility(View.VISIBLE);
                holder.avgAnalyserTemperature.setText(avgTemperature);
            }
        }
        return convertView;
    }
    /**
     * Holds the row's name view and its three temperature views so each bind only changes text and
     * visibility.
     */
    class ViewHolder{
        private TextView analyserName ;
        private TextView maxAnalyserTemperature ;
        private TextView minAnalyserTemperature ;
        private TextView avgAnalyserTemperature ;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position is disabled, so rows cannot be clicked, focused or selected in the list.
        return false;
    }
}

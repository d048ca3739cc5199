/*
 * Lists JoyReaderLeftMenuInterface entries as single-line rows with a check mark that is shown
 * only for checked entries. Each holder computes its row height, check size and margins once in
 * its constructor from scaled sizes, so onBindViewHolder only sets the title and the check state.
 * Item views are inflated against the parent to get its layout params but are not attached to it.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;

import java.util.List;

public class JoyReaderGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<JoyReaderLeftMenuInterface> mList;

    public JoyReaderGroupAdapter(final Context context, List<JoyReaderLeftMenuInterface> mList) {
        this.context = context;
        this.mList = mList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.joyreader_group_item, parent, false);
        // The adapter's context, not the parent's, is passed for sizing and for the check color.
        return new JoyReaderMenuViewHolder(context, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        JoyReaderMenuViewHolder mHolder = (JoyReaderMenuViewHolder) holder;
        JoyReaderLeftMenuInterface jrlmi = mList.get(position);
        mHolder.setText(jrlmi.getMenuTitle());
        // Check visibility is set both ways on every bind, so a recycled row never keeps another
        // entry's mark.
        mHolder.setChecked(jrlmi.isChecked());

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    public static class JoyReaderMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title;
        private ImageView img_check;


        public JoyReaderMenuViewHolder(final Context context, View itemView) {
            super(itemView);
            // For example, if the scaled height is 70, the check mark is 35 square and the margin
            // below is 70/4 = 17.
            int height = DeviceInfo.getSize(context).getIphone4Size(35);
            int checkWidth=height/2;

            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_title.setSingleLine();
            // Long titles stay on one line and end with an ellipsis, which keeps every row at the
            // fixed height.
            txt_title.setEllipsize(TextUtils.TruncateAt.END);
            int txtTitle = DeviceInfo.getSize(context).getIphone4Size(15);

            ViewSetting.LayoutSetting(txt_title, -10, height);
            ViewSetting.setFontImageWithColor(img_check,
                    FontAwesomeIcons.fa_check.key(), context.getResources().getColor(R.color.joyreader_channel_btn_color));
            ViewSetting.TextSetting(txt_title, txtTitle, Color.BLACK, null);

            ViewSetting.LayoutSetting(img_check,checkWidth,checkWidth);
            int marginLeft=height/4;

            // The same quarter-height margin goes in the first position for the title and in the
            // third for the check mark.
            ViewSetting.MarginsSetting(txt_title,marginLeft, 0, 0, 0);
            ViewSetting.MarginsSetting(img_check,0,0, marginLeft, 0);

        }

        public void setText(String txt) {
            txt_title.setText(txt);
        }

        public void setChecked(boolean isChecked) {
            if (isChecked) {
                img_check.setVisibility(View.VISIBLE);

            } else {
                // GONE rather than INVISIBLE gives the check mark's space back to the row.
                img_check.setVisibility(View.GONE);
            }
        }
    }
}

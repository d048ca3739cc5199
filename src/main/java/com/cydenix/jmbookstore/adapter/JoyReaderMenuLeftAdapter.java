/*
 * Lists left-menu entries where each row shows either a title with a delete button or a banner
 * image. onBindViewHolder picks the mode for each entry: a non-empty title wins, and otherwise a
 * non-empty banner URL is shown. The holder caches scaled sizes and the menu text color in its
 * constructor, and setText or setImage applies them on each bind while switching which of the two
 * views is visible. The delete button forwards the click to the entry's own onMenuDelete.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;

import java.util.List;

public class JoyReaderMenuLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<JoyReaderLeftMenuInterface> mList;

    public JoyReaderMenuLeftAdapter(List<JoyReaderLeftMenuInterface> mList) {
        this.mList = mList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.joyreader_menu_item, parent, false);
        return new JoyReaderMenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JoyReaderMenuViewHolder mHolder = (JoyReaderMenuViewHolder) holder;
        JoyReaderLeftMenuInterface mMenu = mList.get(position);
        // The title takes priority over the banner when both are set.
        if (!TextUtils.isEmpty(mMenu.getMenuTitle())) {
            // The delete button is shown only when the entry is not an all-menu item.
            mHolder.setText(mMenu.getMenuTitle(), !mMenu.isShowAllMenu());
            // A new listener is set on every bind, so the button deletes the entry now bound
            // rather than one a recycled holder showed earlier.
            mHolder.setDelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the clicked view's context because this adapter holds none.
                    mMenu.onMenuDelete(view.getContext());
                }
            });
        } else if (!TextUtils.isEmpty(mMenu.getMenuBanner())) {
            mHolder.setImage(mMenu.getMenuBanner());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class JoyReaderMenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView menu_Icon, btn_del;
        private TextView menu_title;
        private LinearLayout title_container;
        private int imageHeight,textHeight,txtSize,color,textMargin;


        public JoyReaderMenuViewHolder(View itemView) {
            super(itemView);
            final Context context=itemView.getContext();
            title_container = (LinearLayout) itemView.findViewById(R.id.title_container);
            menu_Icon = (ImageView) itemView.findViewById(R.id.menu_Icon);
            menu_Icon.setScaleType(ImageView.ScaleType.FIT_XY);
            btn_del = (ImageView) itemView.findViewById(R.id.btn_del);
            menu_title = (TextView) itemView.findViewById(R.id.menu_title);
            menu_title.setSingleLine();
            menu_title.setEllipsize(TextUtils.TruncateAt.END);


            // For example, if getIphone4Size(206) returns 412, imageHeight is (int)(412/3.7f) =
            // 111 and the delete button is 55 square.
            imageHeight = (int) (DeviceInfo.getSize(context).getIphone4Size(206) / 3.7f);
            textHeight = DeviceInfo.getSize(context).getIphone4Size(40);
            txtSize = DeviceInfo.getSize(context).getIphone4Size(17);
            // The menu text color is read once per holder, and the delete icon below reuses it.
            color = Values.getServerInfo().getMenuTextColor(context);
            textMargin = DeviceInfo.getSize(context).getIphone4Size(15);
            ViewSetting.setFontImageWithColor(btn_del, FontAwesomeIcons.fa_minus_square.key(), color);

        }

        public void setText(String txt, boolean visibilityDelBtn) {
            // Sizes, text style and margins are reapplied on each bind from the cached values.
            ViewSetting.LayoutSetting(title_container,-1,textHeight);
            ViewSetting.TextSetting(menu_title,txtSize,color,txt);
            ViewSetting.MarginsSetting(menu_title,textMargin,0,0,0);
            ViewSetting.LayoutSetting(btn_del,imageHeight/2,imageHeight/2);
            ViewSetting.MarginsSetting(btn_del,textMargin,0,textMargin,0);

            title_container.setVisibility(View.VISIBLE);
            menu_Icon.setVisibility(View.GONE);
            if (visibilityDelBtn) {
                btn_del.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so titles line up whether
                // or not it shows.
                btn_del.setVisibility(View.INVISIBLE);
            }
        }

        public void setDelBtnListener(View.OnClickListener listener) {
            btn_del.setOnClickListener(listener);
        }

        /**
         * The banner mode hides the title row, and the title mode hides menu_Icon, so a recycled
         * holder shows only its current entry.
         */
        public void setImage(String url) {
            // The banner height is the imageHeight cached in the constructor.
            ViewSetting.LayoutSetting(menu_Icon,-1,imageHeight);
            ViewSetting.displayImage(menu_Icon, url);
            menu_Icon.setVisibility(View.VISIBLE);
            title_container.setVisibility(View.GONE);
        }
    }
}

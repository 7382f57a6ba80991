/*
 * Shows hospital reviews with avatar, nickname, text, relative time, star rating and an optional
 * picture grid. The comma-separated image field is split into URLs and cut down to a display count
 * using picLength. The grid's width and column count are chosen from the original URL count, and a
 * ForumDetailGridViewAdapter then fills the grid. Tapping a picture opens PictureShowActivity with
 * the kept URLs and the tapped index. The grid width is computed once, in the constructor.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnonix.entity.HospitalComment;
import com.velnonix.forum.PictureShowActivity;
import com.velnonix.napp.R;
import com.velnonix.view.CircleImageView;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HospitalCommentAdapter extends BaseAdapter {

    private Context context;

    private List<HospitalComment> comments;

    UserInfoPrefs sharePre;

    private int screenWidth;
    /**
     * Screen width minus 60dp. For example, a 1080px screen at density 3 gives 1080 − 180 = 900px.
     */
    private int gridviewWidth;

    // Number of pictures shown for a given picture count (index = count - 1)
    private int[] picLength = {1, 2, 3, 4, 4, 6, 6, 6, 9};

    public HospitalCommentAdapter(Context context, List<HospitalComment> comments) {
        this.context = context;
        this.comments = comments;

        screenWidth = DisplayUtil.getScreenSize(context).x;
        gridviewWidth = screenWidth - DisplayUtil.dipToPx(context, 60.0F);

    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentHolder holder;

        if (convertView == null) {
            holder = new CommentHolder();
            convertView = View.inflate(context, R.layout.adapter_hospital_comment_item, null);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.tv_hospital_head);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_hospital_nickname);
            holder.content = (TextView) convertView.findViewById(R.id.tv_hospital_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_hospital_time);
            holder.imageGrid = (MyGridView) convertView.findViewById(R.id.gv_hospital);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_comment_item);
            convertView.setTag(holder);
        } else {

            holder = (CommentHolder) convertView.getTag();
        }

        final HospitalComment comment = comments.get(position);

        ImageLoaderUtil.displayImageCached(comment.getUserFace(), (holder.headImage),
                R.color.default_pic);

        holder.nickname.setText(comment.getUserName());
        holder.content.setText(comment.getCommentContent());
        // The createOn string is shown as a time relative to now.
        holder.time.setText(TimeFormatter.formatRelativeFromString(comment.getCreateOn()));
        holder.ratingBar.setRating(comment.getCommentScore());

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        String[] imgUrls = new String[0];
        int length = 0;
        // An empty or all-whitespace image field counts as no pictures and hides the grid.
        if (!comment.getImgUrls().trim().equals("")) {
            imgUrls = comment.getImgUrls().trim().split(",");
            length = imgUrls.length;
            // length is the raw URL count, and picLength[length - 1] picks how many to keep. 5
            // URLs keep 4, 7 or 8 keep 6, and 9 or more keep the first 9. Each kept count fills
            // whole rows in the column count chosen below: 4 makes 2×2 and 6 makes 3×2.
            imgUrls = length < 9 ? Arrays.copyOfRange(imgUrls, 0,
                    picLength[length - 1]) : Arrays.copyOfRange(imgUrls, 0, 9);
            holder.imageGrid.setVisibility(View.VISIBLE);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }

        // The switch works on the raw count, not the kept one. 5 URLs give 4 pictures in 2 columns
        // at 70% width, 7 give 6 pictures in 3 columns at full width, and 12 hit default with 9
        // pictures in 3 columns.
        switch (length) {
            case 0:
                break;
            case 1:
                // One picture takes 70% of the grid width, for example 900 * 7 / 10 = 630px, in a
                // single column.
                LinearLayout.LayoutParams ll_gv = new LinearLayout.LayoutParams(gridviewWidth *
                        7 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.imageGrid.setLayoutParams(ll_gv);
                holder.imageGrid.setNumColumns(1);
                break;
            case 2:
            case 4:
            case 5:
                LinearLayout.LayoutParams ll_gv2 = new LinearLayout.LayoutParams(gridviewWidth *
                        7 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.imageGrid.setLayoutParams(ll_gv2);
                holder.imageGrid.setNumColumns(2);
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            default:
                LinearLayout.LayoutParams ll_gv3 = new LinearLayout.LayoutParams(gridviewWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.imageGrid.setLayoutParams(ll_gv3);
                holder.imageGrid.setNumColumns(3);
                break;
        }
        // The adapter and click listener are set only when there are pictures. With none, the grid
        // was hidden above.
        if (length > 0) {
            ForumDetailGridViewAdapter picGridView = new ForumDetailGridViewAdapter(context,
                    imgUrls, gridviewWidth);
            holder.imageGrid.setAdapter(picGridView);
            // Copied into a final local so the anonymous listener can capture the trimmed array.
            final String[] finalImgUrls = imgUrls;
            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The array is copied into an ArrayList on each tap because
                    // putStringArrayListExtra takes an ArrayList.
                    ArrayList<String> objects = new ArrayList<>();
                    for (int i = 0; i < finalImgUrls.length; i++) {
                        objects.add(finalImgUrls[i]);
                    }
                    Intent intentMiniPicShow = new Intent(context, PictureShowActivity
                            .class);
                    intentMiniPicShow.putExtra("currentIndex", position);
                    intentMiniPicShow.putStringArrayListExtra("imageUrls", objects);
                    context.startActivity(intentMiniPicShow);
                }
            });
        }
        return convertView;
    }

    private class CommentHolder {

        CircleImageView headImage;

        TextView nickname;

        TextView time;

        TextView content;

        MyGridView imageGrid;

        RatingBar ratingBar;
    }
}

/*
 * Supplies chat rows to a list view from a list of database beans held by reference. Each row is
 * inflated once, its child views are looked up once, and the lookups are cached in a ViewHolder
 * stored in the row's tag so recycled rows skip them. The layout holds one group of views whose
 * ids mark the current user's side and one group for the other side. The item count follows the
 * size of the list passed in, and getView prepares and returns the row without writing bean data
 * into it.
 */
package com.ta.melltoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.db.MelltooDbBean;

import java.util.List;

/**
 * ChatAdapter is adapter for list view in ACTIVITY ACTIVITYCHAT.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Created once in the constructor from the context's system service and reused for every row
     * inflation.
     */
    private LayoutInflater layoutInflater;
    /**
     * The same list object the caller passed in, not a copy, so getCount reflects items added to
     * it afterwards; it must not be null.
     */
    List<MelltooDbBean> mMainList;
    private Context mContext;


    public ChatAdapter(Context activityChat, List<MelltooDbBean> chatListMain) {
        super();
        this.mContext = activityChat;
        mMainList = chatListMain;
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mMainList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // every child view is looked up once; a recycled row already carries its holder in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.activity_current_user_profile_followers, null);
            viewHolder.mChatMeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.chat_me_layout);
            viewHolder.mChatOtherLayout = (RelativeLayout) convertView
                    .findViewById(R.id.chat_other_layout);

            viewHolder.mChatOtherImageView = (ImageView) convertView
                    .findViewById(R.id.chat_other_chat_content_image);
            viewHolder.mChatOtherText = (TextView) convertView
                    .findViewById(R.id.chat_other_chat_content);

            viewHolder.mOtherCurrentTime = (TextView) convertView
                    .findViewById(R.id.chat_other_time);
            viewHolder.mLocationOtherTextView = (TextView) convertView
                    .findViewById(R.id.chat_other_chat_location);
            viewHolder.mLocationOtherImageView = (ImageView) convertView
                    .findViewById(R.id.chat_other_chat_location_image);


            viewHolder.mChatMeImageView = (ImageView) convertView
                    .findViewById(R.id.chat_me_chat_content_image);
            viewHolder.mChatMeText = (TextView) convertView
                    .findViewById(R.id.chat_me_chat_content);
            viewHolder.mMeCurrentTime = (TextView) convertView
                    .findViewById(R.id.chat_me_time);
            viewHolder.mLocationMeTextView = (TextView) convertView
                    .findViewById(R.id.chat_me_chat_location);
            viewHolder.mLocationMeImageView = (ImageView) convertView
                    .findViewById(R.id.chat_me_chat_location_image);


            viewHolder.chatMeFrameLayout = (FrameLayout) convertView.findViewById(R.id.chat_me_relative);
            viewHolder.chatOtherLayout = (FrameLayout) convertView.findViewById(R.id.chat_other_relative);
            viewHolder.chatMeText = (TextView) convertView.findViewById(R.id.chat_me_relative_text);
            viewHolder.chatOtherText = (TextView) convertView.findViewById(R.id.chat_other_relative_text);
            // Storing the holder in the tag is what lets the else branch recover the cached views;
            // without it, getTag would return null for recycled rows.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Caches child view references for one row: the m-prefixed fields hold each side's text,
     * image, time and location views, and the last four hold each side's frame layout and its
     * text.
     */
    public class ViewHolder {

        ImageView mChatOtherImageView;
        TextView mChatOtherText;
        TextView mOtherCurrentTime;
        TextView mLocationOtherTextView;
        ImageView mLocationOtherImageView;


        ImageView mChatMeImageView;
        TextView mChatMeText;
        TextView mMeCurrentTime;
        TextView mLocationMeTextView;
        ImageView mLocationMeImageView;

        RelativeLayout mChatMeLayout;
        RelativeLayout mChatOtherLayout;

        FrameLayout chatMeFrameLayout;
        FrameLayout chatOtherLayout;


        TextView chatMeText;
        TextView chatOtherText;
    }

}

/*
 * Feeds a RecyclerView chat list from a list of ChatMessage objects, choosing a sent or received
 * row layout from each message's getIsme flag. getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on the two type constants so that each holder is cast back to the
 * class that created it. Received rows show one profile drawable fixed at construction. A received
 * message whose text contains "png" is shown as a bitmap loaded from the imgs asset folder, and
 * tapping it opens a preview dialog. add appends to the same list object the constructor was
 * given.
 */
package com.fendefen.sabayachat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.sabayachat.PreviewDialog;
import com.fendefen.sabayachat.R;
import com.fendefen.sabayachat.models.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ChatMessage> mMessageList;
    /**
     * Drawable resource id drawn as the avatar on every received row.
     */
    int profileImg;

    /**
     * getItemViewType returns these values, and creation and binding switch on them, so they must
     * stay distinct.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    public MessageAdapter(Context context, List<ChatMessage> messageList, int imgProfile) {
        mContext = context;
        mMessageList = messageList;
        profileImg = imgProfile;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = mMessageList.get(position);
        // True marks the local user's message, which gets the sent layout; false gets the received
        // layout with an avatar.
        if (message.getIsme()) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_received, parent, false);
            return new ReceivedMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = mMessageList.get(position);
        // holder.getItemViewType is the type the holder was created with, so each cast matches the
        // class built in onCreateViewHolder; any other value binds nothing.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);
        }
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;

        SentMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.send_msg_text);
            timeText = itemView.findViewById(R.id.send_date);
        }

        /**
         * Sent rows show only text and date, so a sent "png" message appears as plain text.
         */
        void bind(ChatMessage message) {
            messageText.setText(message.getMessage());
            timeText.setText(message.getDate());
        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;
        ImageView receive_msg_img;
        CircleImageView profileImage;

        ReceivedMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.receive_msg_text);
            timeText = itemView.findViewById(R.id.receive_date);
            profileImage = itemView.findViewById(R.id.person_img);
            receive_msg_img = itemView.findViewById(R.id.receive_msg_img);
        }

        void bind(ChatMessage message) {
            messageText.setText(message.getMessage());
            timeText.setText(message.getDate());

            profileImage.setImageDrawable(ContextCompat.getDrawable(mContext, profileImg));

            // Both views are hidden first and one is re-shown below, so a recycled holder does not
            // keep the visibility from its previous message.
            receive_msg_img.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            // messages naming a png are shown as images from the assets
            if (message.getMessage().contains("png")){
                // The match is on "png" anywhere in the text, so both "cat.png" and "a png" take
                // this branch and leave the text view hidden.
                receive_msg_img.setVisibility(View.VISIBLE);
                // The context supplies the assets here, and the click handler below also requires
                // it to be an Activity.
                AssetManager am = mContext.getAssets();
                //path to the img
                String mPath = "imgs/" + message.getMessage();
                InputStream img = null;
                Bitmap bMap = null;
                try {
                    // For a message "cat.png" this opens "imgs/cat.png". A missing asset is
                    // logged and clears the picture that a recycled holder last showed.
                    img = am.open(mPath);
                    // BitmapFactory.decodeStream returns null for data it cannot decode, so an
                    // unreadable asset also leaves the view empty.
                    bMap = BitmapFactory.decodeStream(img);
                    img.close();
                    // Each received image bind overwrites the adapter-wide bmp with its decoded
                    // bitmap.
                    bmp = bMap;
                    receive_msg_img.setImageBitmap(bMap);
                } catch (IOException e) {
                    e.printStackTrace();
                    receive_msg_img.setImageDrawable(null);
                }

                // The click handler rebuilds the same asset path from the captured message, and
                // the cast throws ClassCastException on tap if the adapter was built with a
                // non-Activity context.
                receive_msg_img.setOnClickListener(new View.OnClickListener() {
                    @Override                        public void onClick(View v) {
                        String mPath = "imgs/" + message.getMessage();
                        PreviewDialog previewDialog=new PreviewDialog((Activity) mContext,  mPath);
                        previewDialog.show();
                    }
                });
            }
            else
            {
                receive_msg_img.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * add only appends; callers must notify the adapter before the new row appears.
     */
    public void add(ChatMessage message) {
        mMessageList.add(message);
    }

    /**
     * Holds the bitmap decoded by the most recent received image bind.
     */
    Bitmap bmp;
}

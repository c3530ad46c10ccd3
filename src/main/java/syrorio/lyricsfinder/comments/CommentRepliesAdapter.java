/*
 * Binds each reply comment to a row showing author, text, date and avatar, reusing recycled rows
 * through a ViewHolder kept in the view's tag.
 */
package syrorio.lyricsfinder.comments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.comments.model.CommentItem;
import syrorio.lyricsfinder.explib.ItemListAdapter;

import java.util.List;

@SuppressLint({"SetTextI18n", "InflateParams"})
public class CommentRepliesAdapter extends ItemListAdapter<CommentItem> {

    public CommentRepliesAdapter(Context context, List<CommentItem> items) {
        super(context, R.layout.item_reply_comment, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when none is offered for recycling. Its four views are looked
            // up once and kept in the tag, so later calls skip findViewById.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reply_comment, null);
            holder = new CommentRepliesAdapter.ViewHolder();
            holder.author = convertView.findViewById(R.id.name);
            holder.text = convertView.findViewById(R.id.name_reply);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestampReply);
            holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentItem comment = getItem(position);
        // A null item skips binding, so the row keeps whatever its views already held.
        if (comment != null) {
            holder.text.setText(comment.getText());
            holder.timestamp.setText(comment.getDate());
            holder.author.setText(comment.getAuthor());
            // Picasso loads the avatar into the ImageView asynchronously.
            Picasso.get().load(comment.getAvatarUrl()).into(holder.avatar);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView author;
        TextView text;
        TextView timestamp;
        ImageView avatar;
    }

}

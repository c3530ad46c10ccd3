// Stand-in for the PhotoEditor library's PhotoEditor: puts texts on its PhotoEditorView (a tap on
// one reports it to the listener for editing) and saves the view as an image file (JPEG for .jpg
// and .jpeg paths, PNG otherwise).
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class PhotoEditor {

    private final Context context;
    private final PhotoEditorView view;
    private final Typeface textTypeface;
    private OnPhotoEditorListener listener;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        view = builder.view;
        textTypeface = builder.textTypeface;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    /** Adds a text in the given colour, centred on the canvas. */
    public void addText(String text, int colorCode) {
        final TextView textView = new TextView(context);
        textView.setTypeface(textTypeface);
        textView.setTextSize(22);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(24, 24, 24, 24);
        textView.setText(text);
        textView.setTextColor(colorCode);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextChangeListener(textView, textView.getText().toString(), textView.getCurrentTextColor());
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Texts stay centred here and cannot be dragged, rotated or pinched, unlike the library's
        // texts, which the user can move.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.addView(textView, params);
        if (listener != null) {
            listener.onAddViewListener(ViewType.TEXT, view.getChildCount() - 1);
        }
    }

    /** Changes an added text and its colour. */
    public void editText(View textView, String text, int colorCode) {
        ((TextView) textView).setText(text);
        ((TextView) textView).setTextColor(colorCode);
    }

    /** Saves what the canvas shows to imagePath. */
    public void saveAsFile(String imagePath, OnSaveListener onSaveListener) {
        // Saving runs on the calling thread and reports before returning, while the library saves
        // in the background and calls the listener later.
        try (OutputStream out = new FileOutputStream(imagePath)) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            String lower = imagePath.toLowerCase();
            bitmap.compress(lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            onSaveListener.onSuccess(imagePath);
        } catch (Exception e) {
            onSaveListener.onFailure(e);
        }
    }

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView view;
        private Typeface textTypeface;

        public Builder(Context context, PhotoEditorView view) {
            this.context = context;
            this.view = view;
        }

        /** Whether texts may be pinched to scale (they are laid out at a fixed size here). */
        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            return this;
        }

        /** Typeface of the texts. */
        public Builder setDefaultTextTypeface(Typeface typeface) {
            textTypeface = typeface;
            return this;
        }

        /** Typeface of emoji (no emoji are added here). */
        public Builder setDefaultEmojiTypeface(Typeface emojiTypeface) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}

/*
 * Shows the text from the "quote" extra as white text in a photo editor and lets the user export
 * the result as an image. onCreate runs setFullscreen before setContentView, then setupEditor
 * assigns both editor fields that the share button's handler reads later, then setupShareButton
 * wires that button. A tap on share hides the button, draws the editor view into a bitmap, passes
 * it through ImageTransformer and opens a dialog. From there, Share sends a PNG from the external
 * cache through a chooser, and Save has the editor write a timestamped file; dismissing the dialog
 * brings the button back.
 */
package syrorio.lyricsfinder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import syrorio.lyricsfinder.utils.ImageTransformer;
import syrorio.lyricsfinder.utils.TextLookup;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class QuoteActivity extends AppCompatActivity {

    /**
     * Assigned only in setupEditor; the Save button and the text-edit callback both use it, so it
     * must be built before setupShareButton runs.
     */
    private PhotoEditor photoEditor;
    /**
     * Its current width and height set the size of the screenshot bitmap taken on each share tap.
     */
    private PhotoEditorView photoEditorView;

    //Create the share button and make it work
    private void setupShareButton() {
        ImageButton button = this.findViewById(R.id.btn_quote_share);

        //Brings the share button to the front after a short delay
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> button.bringToFront());

        // The timer above emits once after 300 ms, and observeOn moves bringToFront onto the main
        // thread, because view calls have to run there.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Hidden before drawing so the button does not show up in the captured bitmap; the
                // dismiss listener below makes it visible again.
                button.setVisibility(View.GONE);

                //Takes a screenshot from the canvas
                Bitmap bitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
                // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 1920 view gives a bitmap of
                // 8,294,400 bytes.
                Canvas canvas = new Canvas(bitmap);
                // Renders the view's current state, including text the user has moved or edited,
                // into the bitmap.
                photoEditorView.draw(canvas);

                AlertDialog.Builder builder = new AlertDialog.Builder(QuoteActivity.this);

                //Inflate the dialog with custom view
                View dialogLayout = LayoutInflater.from(QuoteActivity.this).inflate(R.layout.dialog_share_image, null);
                builder.setView(dialogLayout);

                ImageView imageCanvas = dialogLayout.findViewById(R.id.imageShare);

                // The preview and the Share button both use this transformed bitmap. Save goes
                // through photoEditor.saveAsFile instead, so the saved file does not pass through
                // ImageTransformer.
                Bitmap transformed = new ImageTransformer().transform(bitmap);

                imageCanvas.setImageBitmap(transformed);

                //Setup dialog share and save buttons
                builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // The name is fixed, so each share overwrites the previous file in the
                            // cache dir.
                            File file = new File(getExternalCacheDir(), "soly.png");
                            FileOutputStream fOut = new FileOutputStream(file);

                            // PNG is lossless, so the quality value 100 has no effect here.
                            transformed.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.flush();
                            fOut.close();
                            // Made readable by every app because the receiving app opens it
                            // through a file Uri, not through a content provider.
                            file.setReadable(true, false);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            intent.setType("image/png");
                            // The chooser lets the user pick a target app each time, even if one
                            // app was picked before.
                            startActivity(Intent.createChooser(intent, "Share image via"));

                        } catch (Exception e) {
                            // Any exception thrown while writing the file or starting the chooser
                            // ends up here and shows a short toast.
                            e.printStackTrace();
                            Toast.makeText(QuoteActivity.this, "The quote could not be shared", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                builder.setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String path = Environment.getExternalStorageDirectory().toString();
                        File dir = new File(path + "/Soly Quotes");
                        // The result of mkdirs is ignored; if the folder already exists it returns
                        // false and the save goes ahead anyway.
                        dir.mkdirs();
                        // Named by the time of the save, so no earlier quote is overwritten.
                        String fileName = "Image-" + System.currentTimeMillis() + ".jpg";
                        File outFile = new File(dir, fileName);
                        // The editor writes the file on its own and reports back through the
                        // listener: success shows the path it reports, and a failure shows no
                        // message.
                        photoEditor.saveAsFile(outFile.getPath(), new PhotoEditor.OnSaveListener() {
                                    @Override
                                    public void onSuccess(String path) {
                                        Toast.makeText(QuoteActivity.this, "Quote saved: " + path, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(Exception exception) {

                                    }
                                }
                        );
                    }
                });

                //Shows the share button again when the dialog is dismissed
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after Share, after Save, and when the dialog is cancelled, so the
                        // button is restored in every case.
                        button.setVisibility(View.VISIBLE);
                    }
                });

                builder.show();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before any content is added, so this call has to
        // come before setContentView.
        setFullscreen();

        this.setContentView(R.layout.activity_quote);
        getSupportActionBar().hide();
        Bundle extras = getIntent().getExtras();

        // setupEditor is the only place that assigns photoEditorView and photoEditor, so it runs
        // also when the intent carries no extras.
        String quote = null;
        if (extras != null) {
            quote = extras.getString("quote");
        }
        setupEditor(quote);

        setupShareButton();
    }

    //Set fullscreen mode
    private void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //Prepare the editor
    private void setupEditor(String quote) {
        photoEditorView = this.findViewById(R.id.photo_editor_view);
        // createFromAsset throws if the font file is missing from assets, which would stop
        // onCreate.
        Typeface mTextRobotoTf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        Typeface mEmojiTypeFace = Typeface.createFromAsset(getAssets(), "fonts/emojione-android.ttf");

        PhotoEditor.Builder editorBuilder = new PhotoEditor.Builder(this, photoEditorView);
        editorBuilder.setPinchTextScalable(true);
        editorBuilder.setDefaultTextTypeface(mTextRobotoTf);
        editorBuilder.setDefaultEmojiTypeface(mEmojiTypeFace);
        photoEditor = editorBuilder.build();
        // The quote becomes the editor's initial text item, drawn in white.
        photoEditor.addText(quote, Color.WHITE);
        photoEditor.setOnPhotoEditorListener(new OnPhotoEditorListener() {
            @Override
            public void onStartViewChangeListener(ViewType viewType) {

            }

            @Override
            public void onEditTextChangeListener(View view, String inputText, int colorCode) {
                // Opens the text dialog with the tapped item's text and colour; onDone writes the
                // result back only into the view that was tapped.
                TextLookup.show(QuoteActivity.this, inputText, colorCode).setLookupCallback(new TextLookup.LookupCallback() {
                    @Override
                    public void onDone(String text, int colorCode) {
                        photoEditor.editText(view, text, colorCode);
                    }
                });
            }

            @Override
            public void onAddViewListener(ViewType viewType, int number) {

            }

            @Override
            public void onRemoveViewListener(int number) {

            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {

            }
        });
    }

}

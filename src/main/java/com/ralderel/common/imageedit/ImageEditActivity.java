/*
 * Runs a full-screen image editor where the user draws on a picture and places text boxes, then
 * returns the result as JPEG bytes. onCreate builds the toolbar and wires listeners that hold this
 * activity. onPostCreate loads the picture from the intent, either as raw bytes or from a file
 * path. The static helpers take the activity as an argument and share its fields: the list of
 * TextItem objects, the container layout and the graffiti view. saveAndFinish draws the text into
 * the bitmap before the activity closes.
 */
package com.ralderel.common.imageedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.core.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ImageEditActivity extends Activity
{
    /**
     * Usable height is the display height minus 50 pixels, set in onCreate. DragListener clamps
     * text boxes to this and screenWidth.
     */
    int screenHeight;
    
    int screenWidth;

    Bitmap bitmap;

    protected static final String TAG = ImageEditActivity.class.getSimpleName();

    ColorPickerDialog colorDialog;

    PaintWidthDialog paintWidthDialog;

    GraffitiViewExt graffitiView;

    GraffitiLayout layout;

    /**
     * Holds only TextItem objects, which every reader casts back.
     */
    List items = new ArrayList();

    /**
     * 按记录的位置重新布局所有文本框 
     */
    static void layoutTextItems(ImageEditActivity activity)
    {
        // Uses each item's stored bounds, which DragListener keeps in sync. It therefore assumes
        // every item has non-null bounds.
        for (int i = 0; i < activity.items.size(); i++)
        {
            TextItem item = (TextItem) activity.items.get(i);
            item.input.layout(item.bounds.left, item.bounds.top, item.bounds.right, item.bounds.bottom);
        }
    }

    /**
     * 新增一个文本框并让其获得焦点 
     */
    static void addTextItem(ImageEditActivity activity)
    {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.textItem, activity.layout, false);
        view.setClickable(false);
        // The new view is added with a size equal to the usable screen.
        activity.layout.addView(view, activity.screenWidth, activity.screenHeight);
        view.findViewById(ViewIds.textInput).requestFocus();
        new Rect(0, 0, activity.screenWidth, activity.screenHeight);
        // A new TextItem starts with bounds of 0,0,150,100 and wires its listeners to the input
        // inside this view.
        activity.items.add(new TextItem(activity, view));
        activity.layout.requestLayout();
    }

    /**
     * 返回当前获得焦点的文本框，没有则返回null 
     */
    static TextItem findFocusedItem(ImageEditActivity activity)
    {
        for (int i = 0; i < activity.items.size(); i++)
        {
            TextItem item = (TextItem) activity.items.get(i);
            // Uses the item's own focused flag, not the view's focus state, and returns the first
            // item that matches.
            if (item.isFocused())
                return item;
        }
        return null;
    }

    /**
     * 将文字合成到图片中，以JPEG格式返回给调用者并关闭 
     */
    static void saveAndFinish(ImageEditActivity activity)
    {
        activity.graffitiView.drawTextItems(activity.items);
        // The text must be drawn before the bitmap is taken, or it would be missing from the
        // output.
        Bitmap bm = activity.graffitiView.getBitmap(true);
        Intent intent = new Intent();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality. The bytes are copied out before recycle, which
        // keeps the data after the bitmap is freed.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        intent.putExtra("Photograph", stream.toByteArray());
        bm.recycle();
        // The source image is freed as well, because the activity is about to finish.
        if (activity.bitmap != null)
        {
            activity.bitmap.recycle();
            activity.bitmap = null;
        }
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 清空画布并移除所有文本框 
     */
    static void clearAll(ImageEditActivity activity)
    {
        activity.graffitiView.clear();
        // The views are removed before the list is cleared; clearing first would leave their views
        // in the layout.
        for (int i = 0; i < activity.items.size(); i++)
        {
            activity.layout.removeView(((TextItem) activity.items.get(i)).itemView);
        }
        activity.items.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This comes before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(LayoutIds.imageEdit);

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels - 50;

        this.layout = (GraffitiLayout)this.findViewById(ViewIds.graffitiLayout);
        this.layout.setLayoutListener(new LayoutListener(this));

        this.layout.setClickable(true);

        ((ImageView)this.findViewById(ViewIds.btnClear)).setOnClickListener(new ClearClickListener(this));

        ((ImageView)this.findViewById(ViewIds.btnUndo)).setOnClickListener(new UndoClickListener(this));

        ((ImageView)this.findViewById(ViewIds.btnPen)).setOnClickListener(new PenClickListener(this));

        ((ImageView)this.findViewById(ViewIds.btnEraser)).setOnClickListener(new EraserClickListener(this));

        ((ImageView)this.findViewById(ViewIds.btnText)).setOnClickListener(new TextClickListener(this));

        ((ImageView)this.findViewById(ViewIds.btnColor)).setOnClickListener(new ColorClickListener(this));

        ((ImageView)this.findViewById(ViewIds.btnWidth)).setOnClickListener(new WidthClickListener(this));

        ((ImageView)this.findViewById(ViewIds.btnSave)).setOnClickListener(new SaveClickListener(this));

        this.graffitiView = (GraffitiViewExt)this.findViewById(ViewIds.graffitiView);

        this.graffitiView.setOnTouchListener(new GraffitiTouchListener(this));

        this.graffitiView.setPenWidth(6.0F);
    }

    /**
     * The image is loaded here, after onCreate has found graffitiView, so that setBitmap has a
     * target.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        this.bitmap = null;

        Intent intent = this.getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // When both keys are present, "Image" wins.
                if (bundle.containsKey("Image"))
                {
                    byte[] b = bundle.getByteArray("Image");
                    this.bitmap = DateUtil.bytesToBitmap(b);
                }
                else if (bundle.containsKey("FileName"))
                {
                    String fileName = bundle.getString("FileName");
                    File f = new File(fileName);
                    try
                    {
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
                    }
                    catch (FileNotFoundException e)
                    {
                        // If the file is missing, bitmap stays null and the view gets no picture.
                        e.printStackTrace();
                    }
                }
            }
        }
        if (this.bitmap != null)
        {
            Bitmap b = this.bitmap;
            this.graffitiView.setBitmap(b);
        }
    }

}

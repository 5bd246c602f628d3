/*
 * Custom view combining a background frame, an image and a label, inflated from a layout and
 * filled from XML attributes. A click on the inner frame is forwarded to one registered listener.
 * The checked state lives in a field, and setting it also switches the frame between a selected
 * and an unselected background drawable. Clicks do not change the checked flag; callers set it
 * through setChecked.
 */
package com.bravonor.airitireader.login.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.airitireader.R;

public class SelectLibraryButton extends FrameLayout {
    FrameLayout select_btn;
    ImageView select_img;
    TextView select_txt;
    boolean selected;
    OnClickListener onClickListener;
    public interface OnClickListener {
        void select_btnClick();
    }

    public SelectLibraryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectLibraryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing true for attachToRoot makes this view the parent of the inflated layout, so the
        // findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.select_library_btn, this, true);
        select_btn = findViewById(R.id.select_btn);
        select_img = findViewById(R.id.select_img);
        select_txt = findViewById(R.id.select_txt);
        // An attribute missing from the XML yields null text or a null drawable, and recycle must
        // follow the reads because the typed array is a pooled resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectLibraryButton);
        select_txt.setText(typedArray.getString(R.styleable.SelectLibraryButton_selectLabel));
        select_img.setImageDrawable(typedArray.getDrawable(R.styleable.SelectLibraryButton_selectLabelImage));
        typedArray.recycle();
        // The listener field is read at click time, so setOnButtonClick may be called after
        // construction; if no listener is set, clicks do nothing.
        select_btn.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.select_btnClick();
            }
        });
    }

    public boolean getChecked() {
        return this.selected;
    }

    public void setChecked(boolean s) {
        if(s) {
            this.selected = true;
            select_btn.setBackgroundResource(R.drawable.selected_library_btn_bg);
        }else {
            this.selected = false;
            select_btn.setBackgroundResource(R.drawable.unselected_library_btn_bg);
        }
    }

    public void setButtonImage(Drawable drawable){
        select_img.setImageDrawable(drawable);
    }

    public void setButtonText(String string){
        select_txt.setText(string);
    }

    public void setOnButtonClick(OnClickListener onButtonClickListener){
        this.onClickListener = onButtonClickListener;
    }
}

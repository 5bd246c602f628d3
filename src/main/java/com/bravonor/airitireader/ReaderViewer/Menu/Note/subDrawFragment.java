/*
 * Provides the freehand annotation layer of the reader's note mode. It wires a DrawingView to pen
 * thickness and color pickers, a delete button and show/hide behaviour for the tool and title
 * bars, and exposes load and save methods that work on the current page. A LoadDrawData variant
 * gives the canvas its bitmap size, restores the default pen and, where given, loads stored
 * strokes. Saving writes a PNG through DrawingView's static save methods and then uploads it
 * through APIClient. Page, document and account state is read from the hosting ViewerActivity, and
 * orientation changes re-hide the viewer fragment while drawing is active.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;
import com.bravonor.airitireader.ReaderViewer.ViewerAdapterLandscape;

import java.io.File;
import java.io.FileNotFoundException;

public class subDrawFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView; it stays null until then and every handler here
     * dereferences it, so the fragment only works when hosted by a ViewerActivity.
     */
    private ViewerActivity act = null;
    /**
     * The canvas; pen settings, stroke loading, undo, path counts and JSON export are all
     * delegated to it.
     */
    private DrawingView draw;

    //pen thickness controller
    private LinearLayout pen_thick_controller;
    /**
     * Five mutually exclusive thickness choices; each click handler selects one and clears the
     * other four, so exactly one shows as selected after any click.
     */
    private FrameLayout pen_thick_xs, pen_thick_s, pen_thick_m, pen_thick_l, pen_thick_xl;

    //pen color controller
    private LinearLayout pen_color_controller;
    /**
     * The same one-of-five scheme for colors, each choice passing a fixed hex color to
     * setPenColor.
     */
    private FrameLayout   pen_color_pink, pen_color_green, pen_color_blue, pen_color_red, pen_color_black;

    private LinearLayout draw_controller;
    /**
     * The thickness and color buttons act as tabs that choose which controller panel is visible;
     * delete_btn removes strokes on the current page.
     */
    private AppCompatImageButton pen_thick_btn, pen_color_btn, delete_btn;

    /**
     * Size previews inside the thickness choices; the measured width of the chosen preview, in
     * pixels, becomes the pen size.
     */
    private AppCompatImageView iv_pen_thick_xs, iv_pen_thick_s, iv_pen_thick_m, iv_pen_thick_l, iv_pen_thick_xl;

    /**
     * Container hidden while the user touches or draws and shown again on release.
     */
    private LinearLayout tool_controller;

    //source image size
    private int sourceImageWidth;
    /**
     * Set by the LoadDrawData methods; in double-page mode the stored width is the sum of both
     * pages.
     */
    private int sourceImageHeight;

    /**
     * Starts from Utils.getRotateMode and is then set to 1 for landscape or 0 for portrait on each
     * configuration change.
     */
    private int screenRotate=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sub_draw, container, false);
        act = (ViewerActivity) getActivity();

        tool_controller = rootView.findViewById(R.id.tool_controller);

        //pen thickness controller
        pen_thick_controller = rootView.findViewById(R.id.pen_thick_controller);
        pen_thick_xs = rootView.findViewById(R.id.pen_thick_xs);
        pen_thick_s = rootView.findViewById(R.id.pen_thick_s);
        pen_thick_m = rootView.findViewById(R.id.pen_thick_m);
        pen_thick_l = rootView.findViewById(R.id.pen_thick_l);
        pen_thick_xl = rootView.findViewById(R.id.pen_thick_xl);

        //pen color controller
        pen_color_controller = rootView.findViewById(R.id.pen_color_controller);
        pen_color_pink = rootView.findViewById(R.id.pen_color_pink);
        pen_color_green = rootView.findViewById(R.id.pen_color_green);
        pen_color_blue = rootView.findViewById(R.id.pen_color_blue);
        pen_color_red = rootView.findViewById(R.id.pen_color_red);
        pen_color_black = rootView.findViewById(R.id.pen_color_black);

        draw_controller = rootView.findViewById(R.id.draw_controller);
        pen_thick_btn = rootView.findViewById(R.id.pen_thick_btn);
        pen_color_btn = rootView.findViewById(R.id.pen_color_btn);
        delete_btn = rootView.findViewById(R.id.delete_btn);

        iv_pen_thick_xs = rootView.findViewById(R.id.iv_pen_thick_xs);
        iv_pen_thick_s = rootView.findViewById(R.id.iv_pen_thick_s);
        iv_pen_thick_m = rootView.findViewById(R.id.iv_pen_thick_m);
        iv_pen_thick_l = rootView.findViewById(R.id.iv_pen_thick_l);
        iv_pen_thick_xl = rootView.findViewById(R.id.iv_pen_thick_xl);


        draw = rootView.findViewById(R.id.draw_paint);

        //init
        draw.initializePen();
        // Default pen is size 10 with the same color as the pink swatch, matching the selections
        // made just below; the LoadDrawData methods reset the pen to these same values.
        draw.setPenSize(10);
        draw.setPenColor(Color.parseColor("#e197ff"));

        screenRotate=Utils.getRotateMode(getContext());

        ///// set default //////
        pen_color_pink.setSelected(true);
        pen_thick_xs.setSelected(true);
        pen_color_btn.setSelected(true);

        pen_thick_xs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_thick_xs.setSelected(true);
                pen_thick_s.setSelected(false);
                pen_thick_m.setSelected(false);
                pen_thick_l.setSelected(false);
                pen_thick_xl.setSelected(false);
                // The pen size follows the layout rather than a constant: a preview measured at 24
                // px wide gives a 24 px pen.
                draw.setPenSize(iv_pen_thick_xs.getMeasuredWidth());
            }
        });

        pen_thick_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_thick_xs.setSelected(false);
                pen_thick_s.setSelected(true);
                pen_thick_m.setSelected(false);
                pen_thick_l.setSelected(false);
                pen_thick_xl.setSelected(false);
                draw.setPenSize(iv_pen_thick_s.getMeasuredWidth());
            }
        });
        pen_thick_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_thick_xs.setSelected(false);
                pen_thick_s.setSelected(false);
                pen_thick_m.setSelected(true);
                pen_thick_l.setSelected(false);
                pen_thick_xl.setSelected(false);
                draw.setPenSize(iv_pen_thick_m.getMeasuredWidth());
            }
        });
        pen_thick_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_thick_xs.setSelected(false);
                pen_thick_s.setSelected(false);
                pen_thick_m.setSelected(false);
                pen_thick_l.setSelected(true);
                pen_thick_xl.setSelected(false);
                draw.setPenSize(iv_pen_thick_l.getMeasuredWidth());
            }
        });
        pen_thick_xl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_thick_xs.setSelected(false);
                pen_thick_s.setSelected(false);
                pen_thick_m.setSelected(false);
                pen_thick_l.setSelected(false);
                pen_thick_xl.setSelected(true);
                draw.setPenSize(iv_pen_thick_xl.getMeasuredWidth());
            }
        });

        pen_color_pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_color_pink.setSelected(true);
                pen_color_green.setSelected(false);
                pen_color_blue.setSelected(false);
                pen_color_red.setSelected(false);
                pen_color_black.setSelected(false);
                // Same color as the initial default, so reselecting pink restores the starting pen
                // color.
                draw.setPenColor(Color.parseColor("#e197ff"));
            }
        });
        pen_color_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_color_pink.setSelected(false);
                pen_color_green.setSelected(true);
                pen_color_blue.setSelected(false);
                pen_color_red.setSelected(false);
                pen_color_black.setSelected(false);
                draw.setPenColor(Color.parseColor("#8dfe8d"));
            }
        });
        pen_color_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_color_pink.setSelected(false);
                pen_color_green.setSelected(false);
                pen_color_blue.setSelected(true);
                pen_color_red.setSelected(false);
                pen_color_black.setSelected(false);
                draw.setPenColor(Color.parseColor("#8befff"));
            }
        });
        pen_color_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_color_pink.setSelected(false);
                pen_color_green.setSelected(false);
                pen_color_blue.setSelected(false);
                pen_color_red.setSelected(true);
                pen_color_black.setSelected(false);
                draw.setPenColor(Color.parseColor("#ff908f"));
            }
        });
        pen_color_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_color_pink.setSelected(false);
                pen_color_green.setSelected(false);
                pen_color_blue.setSelected(false);
                pen_color_red.setSelected(false);
                pen_color_black.setSelected(true);
                draw.setPenColor(Color.parseColor("#5c5c5c"));
            }
        });

        pen_thick_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both panels are switched together so only one is visible at a time, and the tab
                // buttons' selected state follows the visible panel.
                pen_thick_controller.setVisibility(View.VISIBLE);
                pen_color_controller.setVisibility(View.GONE);

                pen_thick_btn.setSelected(true);
                pen_color_btn.setSelected(false);
            }
        });
        pen_color_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pen_thick_controller.setVisibility(View.GONE);
                pen_color_controller.setVisibility(View.VISIBLE);

                pen_thick_btn.setSelected(false);
                pen_color_btn.setSelected(true);
            }
        });


        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getByUserHand returns false, a dialog asks whether to delete all drawing
                // strokes on this page before anything changes; otherwise undo runs at once, but
                // only when the view reports at least one path.
                if (!draw.getByUserHand()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    builder.setMessage("你確定要刪除此頁所有的畫線筆跡嗎?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Cancel has no action; the dialog just closes and the canvas is
                                // untouched.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // After undo the page overlay is saved again so the stored PNG
                                    // and the uploaded copy match the canvas, then the adapter
                                    // refresh makes the page redraw.
                                    draw.undo();
                                    // The PNG name comes from the current page's image file, for
                                    // example "0012.jpg" becomes "0012.png", and is written to the
                                    // folder Utils.getBookFolderPath returns for this docID.
                                    File f = new File(act.viewerFragment.filePathList.get(act.viewerFragment.currentPageNumber));
                                    act.noteFragment.subDrawFragment.saveImage(f.getName().replace(".jpg", ".png"), Utils.getBookFolderPath(act, "J", act.docID));
                                    act.viewerFragment.mAdapter.notifyDataSetChanged();
                                }
                            }).show();
                } else {
                    // With no paths, both undo and the save and upload are skipped.
                    if (draw.getPathSize()>0) {
                        draw.undo();
                        File f = new File(act.viewerFragment.filePathList.get(act.viewerFragment.currentPageNumber));
                        act.noteFragment.subDrawFragment.saveImage(f.getName().replace(".jpg", ".png"), Utils.getBookFolderPath(act, "J", act.docID));
                        act.viewerFragment.mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Touches that reach the root view hide the tool and title bars on press and restore them
        // on release; returning true consumes the whole gesture so it does not pass to views
        // behind.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tool_controller.setVisibility(View.GONE);
                    act.noteFragment.switchTitleBar(false);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    tool_controller.setVisibility(View.VISIBLE);
                    act.noteFragment.switchTitleBar(true);
                }
                return true;
            }
        });

        // The drawing view reports stroke start and end through these callbacks, giving strokes
        // the same hide-on-press, show-on-release behaviour as the root touch listener.
        draw.setDrawingDownCallback(new onDrawingDown() {
            @Override
            public void onDrawDown() {
                tool_controller.setVisibility(View.GONE);
                act.noteFragment.switchTitleBar(false);
            }
        });

        draw.setDrawingUpCallback(new onDrawingUp() {
            @Override
            public void onDrawUp() {
                tool_controller.setVisibility(View.VISIBLE);
                act.noteFragment.switchTitleBar(true);
            }
        });
        return rootView;
    }

    //receive imageView size
    public void LoadDrawData(int imageWidth, int imageHeight){
        // Re-initialises the canvas at the given size and restores the default pen; no stored
        // drawing is loaded.
        sourceImageWidth=imageWidth;
        sourceImageHeight=imageHeight;
        draw.setmBitmapSize(imageWidth, imageHeight);
        draw.initDraw();
        draw.initializePen();
        draw.setPenSize(10);
        draw.setPenColor(Color.parseColor("#e197ff"));
    }

    //load the saved drawing from path if it exists
    public void LoadDrawData(int imageWidth, int imageHeight,String path){
        sourceImageWidth=imageWidth;
        sourceImageHeight=imageHeight;
        draw.setmBitmapSize(imageWidth, imageHeight);
        draw.initDraw();
        draw.initializePen();
        draw.setPenSize(10);
        draw.setPenColor(Color.parseColor("#e197ff"));

        // The stored drawing is loaded only when its file exists, so a page without saved strokes
        // keeps the freshly initialised canvas.
        File file = new File(path);
        if(file.exists()) {
            draw.loadImage(imageWidth, imageHeight, path);
        }
    }

    public void LoadDrawDataForDoubleMode(int imageSingleWidth, int imageHeight, String leftPath, String rightPath){
        // Two pages sit side by side in one canvas, so the width doubles: 600 px pages give a 1200
        // px wide bitmap. Both paths go to loadImageDouble without an existence check here.
        sourceImageWidth=imageSingleWidth*2;
        sourceImageHeight=imageHeight;
        draw.setmBitmapSize(imageSingleWidth*2, imageHeight);
        draw.initDraw();
        draw.initializePen();
        draw.setPenSize(10);
        draw.setPenColor(Color.parseColor("#e197ff"));
        draw.loadImageDouble(imageSingleWidth, imageHeight, leftPath, rightPath);
    }


    /**
     * 檢查畫線筆跡是否有畫線功能
     */
    public boolean checkAnyDraw() {
        // False when onCreateView has not run yet, so draw is null, or when the view reports no
        // drawn paths.
        if(draw != null && draw.getDrawPathCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Save the simultaneously hightlighted image to file.
     *
     * @param outFile Filename of target file
     * @param folderName Folder path which the target file will be saved in
     */
    public void saveImage(String outFile, String folderName)
    {
        try {
            // If this static save throws FileNotFoundException, the upload below never starts and
            // the exception is only printed.
            DrawingView.saveImage(outFile, folderName);
            File file = new File(folderName, outFile);
            // Uploads the written file for realCurrentPage under the activity's docID and account;
            // the listener's callbacks are empty, so upload progress and outcome are not acted on
            // here.
            APIClient.SetPageMemoImage(act.docID, String.valueOf(act.viewerFragment.realCurrentPage), act.account, file.getAbsolutePath(), new APIClient.UploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(String result) {

                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onFailure() {

                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save the doubleMode simultaneously hightlighted image to file.
     */
    public void saveDoubleImage(int leftX, int leftY, int rightX, int rightY, String outFileLeft, String outFileRight, String folderName)
    {
        try {
            // The left and right coordinates go straight to DrawingView.saveDoubleImage, which
            // writes both files before either upload is started.
            DrawingView.saveDoubleImage(leftX, leftY, rightX, rightY,  outFileLeft, outFileRight, folderName);
            File file_left = new File(folderName, outFileLeft);
            File file_right = new File(folderName, outFileRight);

            //up load masks to server
            APIClient.SetPageMemoImage(act.docID, outFileLeft.replace(".png", ""), act.account, file_left.getAbsolutePath(), new APIClient.UploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(String result) {

                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onFailure() {

                }
            });

            APIClient.SetPageMemoImage(act.docID, outFileRight.replace(".png", ""), act.account, file_right.getAbsolutePath(), new APIClient.UploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(String result) {

                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onFailure() {

                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the drawing view, which writes its strokes as JSON to the given path.
     */
    public void saveDrawPathToJson(String path){
        draw.saveDrawPathToJson(path);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT; any other
        // value leaves screenRotate unchanged.
        if (newConfig.orientation == 2) {
            screenRotate=1;

            // Acts only when drawing is the note fragment's active child and the note fragment is
            // the activity's active one, so a rotation elsewhere leaves the viewer alone.
            if(act.noteFragment.currentFragment == act.noteFragment.subDrawFragment && act.currentFragment == act.noteFragment) {
                act.hideCurrentFragment(act.viewerFragment).commit();
                act.viewerFragment.switchToolBar();

                // RecyclerView returns null when the current page is not laid out, so the lookup
                // is checked before casting to the landscape holder and reading the bounds of
                // mImg1's drawable.
                if (act.viewerFragment.mRecyclerView.findViewHolderForAdapterPosition(act.viewerFragment.currentPageNumber) != null) {
                    ViewerAdapterLandscape.ViewHolderLandscape viewLandHolder = (ViewerAdapterLandscape.ViewHolderLandscape) act.viewerFragment.mRecyclerView.findViewHolderForAdapterPosition(act.viewerFragment.currentPageNumber);
                    int drawWidth = viewLandHolder.mImg1.getDrawable().getBounds().width();
                    int drawHeight = viewLandHolder.mImg1.getDrawable().getBounds().height();
                    Toast.makeText(act,"width:"+drawWidth+"   height:"+drawHeight,Toast.LENGTH_SHORT);
                }
            }
        } else if (newConfig.orientation == 1) {
            screenRotate=0;
            // Portrait runs the same visibility check, hide and tool bar switch as landscape but
            // reads no page size.
            if(act.noteFragment.currentFragment == act.noteFragment.subDrawFragment && act.currentFragment == act.noteFragment) {
                act.hideCurrentFragment(act.viewerFragment).commit();
                act.viewerFragment.switchToolBar();
            }
        }
    }
}

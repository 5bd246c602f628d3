/*
 * Implements a note layer over a reader page. An off-screen bitmap holds the page's drawing, touch
 * strokes are drawn onto it and recorded, and that record drives undo, removal and JSON saving. A
 * loadImage or loadImageDouble call, or initDraw, sets up the bitmap, its canvas and an optional
 * base copy. initializePen must run before touches draw, and setPenColor and setPenSize must come
 * after it. onTouchEvent maps touches into bitmap coordinates using the scale onDraw last chose,
 * commits each finished stroke to the bitmap and appends a DrawPath with its points, which undo
 * and remove later redraw over the base copy. The bitmap, canvas and image size are static, so all
 * instances and the static saveImage and saveDoubleImage methods share them.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

public class DrawingView extends View {
    private Paint mPaint;
    private Paint mBitmapPaint;
    private DrawPath mLastDrawPath;

    /**
     * Static, so the bitmap, its canvas and its base copy are shared by all instances. The last
     * load or initDraw call wins, and the static save methods write whichever bitmap was set last.
     */
    private static Bitmap mBitmap;
    private static Bitmap mLeftBitmap;
    private static Bitmap mRightBitmap;
    private static Canvas mCanvas;
    /**
     * Immutable copy of the loaded drawing, which clearToBase paints back after the canvas is
     * cleared. When it is null, undo and remove restart from a transparent bitmap.
     */
    private static Bitmap mBaseBitmap;
    private Path mPath;
    // The touch points of the stroke being drawn.
    private LinkedList<PathPoint> mPoints = new LinkedList<>();
    /**
     * Last accepted touch point in bitmap coordinates. The next curve uses it as its control
     * point.
     */
    private float mX, mY;
    /**
     * Minimum move along either axis, in bitmap coordinates, before ACTION_MOVE adds a point.
     * Smaller moves only redraw.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private int mPaintBarPenColor;
    private float mPaintBarPenSize;
    private int pathSize;

    /**
     * Set true on the first touch down and cleared only by init, so it tells whether the user drew
     * since the last init or initDraw.
     */
    private boolean byUserHand ;

    /**
     * Strokes in drawing order, with undo removing from the end. A load may add an entry whose
     * path is mPath itself, standing for the loaded drawing.
     */
    private LinkedList<DrawPath> savePath;

    /**
     * Set by setmBitmapSize. initDraw sizes the bitmap from these values and onMeasure uses them
     * as its limit.
     */
    private static int imageWidth;
    private static int imageHeight;
    private Matrix matrix;

    // 比例，預設為不改變
    private float mProportion = 0;

    // 點
    public class PathPoint {
        float startX;
        float startY;

        public float getStartX() {
            return startX;
        }

        public void setStartX(float startX) {
            this.startX = startX;
        }

        public float getStartY() {
            return startY;
        }

        public void setStartY(float startY) {
            this.startY = startY;
        }
    }

    // 繪圖路徑
    private class DrawPath {

        // A native path has no fields to write, so the JSON keeps the stroke's touch points and
        // getDrawPathFromJsonFile builds the path again from them.
        transient Path path;
        /**
         * Touch points in order: the first is the moveTo target, and each later point adds one
         * curve.
         */
        LinkedList<PathPoint> points = new LinkedList<>();
        int paintColor;
        float paintWidth;
        int alpha;

        DrawPath(Path path, int paintColor, float paintWidth, int alpha) {
            this.path = path;
            this.paintColor = paintColor;
            this.paintWidth = paintWidth;
            this.alpha = alpha;
        }

        int getPaintColor() {
            return this.paintColor;
        }

        float getPaintWidth() {
            return this.paintWidth;
        }
    }

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private boolean mDrawMode;

    /**
     * Resets the paint, the live path and the stroke list, and turns draw mode off. Because
     * initDraw calls it again, that also drops every saved stroke and means initializePen is
     * needed again.
     */
    private void init() {
        byUserHand = false;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mDrawMode = false;

        // 路徑表
        mPath = new Path();

        // 儲存歷史繪圖路徑
        savePath = new LinkedList<>();

        // 圖片與圖片資源處理
        matrix = new Matrix();
    }

    public void initDraw() {
        init();
        // Requires setmBitmapSize first, since Bitmap.createBitmap throws for a zero width or
        // height. With the base set to null, undo and remove clear to a fully transparent bitmap.
        mBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mBaseBitmap = null;
    }

    // 圖片大小設定
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Starts from the static size and shrinks one side to keep the bitmap's aspect ratio when
        // the bitmap exceeds it. For example, a 1000x800 limit and a 600x1200 bitmap give height
        // 800 and width 800*600/1200 = 400. In every other case the bitmap's own size is used.
        int width = imageWidth;
        int height = imageHeight;

        if (mBitmap != null) {
            if (mBitmap.getHeight() > height && mBitmap.getHeight() > mBitmap.getWidth()) {
                width = (height * mBitmap.getWidth()) / mBitmap.getHeight();

            }else if (mBitmap.getWidth() > width && mBitmap.getWidth() > mBitmap.getHeight()) {
                height = (width * mBitmap.getHeight()) / mBitmap.getWidth();
            } else {
                height = mBitmap.getHeight();
                width = mBitmap.getWidth();
            }
        }
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A view that has no bitmap yet gets one at its own size. An already loaded bitmap is
        // kept, and only the canvas is rebuilt on it.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // 取得畫布高度與圖片高度的比例
            float proportion = canvas.getHeight() / (float) mBitmap.getHeight();
            // Only a bitmap taller than the canvas is scaled. A canvas 800 high and a bitmap 1600
            // high give 0.5, so the bitmap is drawn at half size and centred across by
            // (canvasWidth - bitmapWidth*0.5)/2. mProportion keeps the factor for onTouchEvent,
            // with 0 standing for no scaling.
            if (proportion < 1) {
                mProportion = proportion;

                // 修飾圖片，使圖片適當置於畫布上
                matrix.reset();
                matrix.postScale(proportion, proportion);
                matrix.postTranslate((canvas.getWidth() - mBitmap.getWidth() * proportion)/2, 0);

                // 繪製圖片
                canvas.drawBitmap(mBitmap, matrix, mPaint);
            } else {
                mProportion = 0;

                // 繪製圖片
                canvas.drawBitmap(mBitmap, 0, 0, mPaint);

            }

            // 繪製路徑
            canvas.save();
            // The live path is in bitmap coordinates, so it needs the same matrix as the bitmap.
            // save and restore keep that matrix from affecting later drawing.
            if (mProportion != 0) {
                canvas.concat(matrix);
            }
            canvas.drawPath(mPath, mPaint);
            canvas.restore();

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events to other views until initializePen is called.
        if (!mDrawMode) {
            return false;
        }

        // 修飾路徑，使路徑所繪製的位置與圖片吻合
        float x, y;
        // Dividing by the scale maps view coordinates to bitmap coordinates, so a touch at y 300
        // with scale 0.5 lands at y 600.
        if (mProportion != 0) {
            x = event.getX() / mProportion;
            y = event.getY() / mProportion;
        } else {
            x = event.getX();
            y = event.getY();
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 只要使用者觸碰開始，就設定這個 boolean
                byUserHand = true;
                mPath.reset();
                mPath.moveTo(x, y);
                // A new list object is made rather than clearing the old one, because the previous
                // stroke's DrawPath still holds that list.
                mPoints = new LinkedList<>();
                addPoint(x, y);
                mX = x;
                mY = y;

                if(OnDrawingDown != null)
                    OnDrawingDown.onDrawDown();

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - mX);
                float dy = Math.abs(y - mY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // Draws a curve with the last point as control and the midpoint as end, which
                    // smooths the stroke.
                    mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    addPoint(x, y);
                    mX = x;
                    mY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The release point always closes the curve, even when it lies within the
                // tolerance.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                // Commits the stroke to the bitmap with the current pen. The saved entry is used
                // again only when undo or remove redraws.
                mCanvas.drawPath(mPath, mPaint);
                // 複製路徑，避免下方 reset 清掉已儲存的筆劃
                DrawPath drawPath = new DrawPath(new Path(mPath), mPaint.getColor(), mPaint.getStrokeWidth(), 150);
                addPoint(x, y);
                // The entry takes the list itself. ACTION_DOWN makes a fresh list, so this one is
                // not changed afterwards.
                drawPath.points = mPoints;
                savePath.add(drawPath);
                mLastDrawPath = drawPath;

                mPath.reset();
                // Called after the stroke is in savePath, so getPathSize already counts it.
                if(OnDrawingUp != null)
                    OnDrawingUp.onDrawUp();

                invalidate();

                break;
        }
        return true;
    }

    /**
     * 筆刷
     */
    public void initializePen() {
        // Enables touch drawing. The new Paint drops any colour and width set before, so
        // setPenColor and setPenSize must follow this call.
        mDrawMode = true;
        mPaint = null;

        // 設定畫筆 Paint 參數
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //去除鋸齒
        mPaint.setDither(true);//防抖動
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Draws the colour over the bitmap's current content as well as setting the view
        // background. It needs a canvas from a load, initDraw or onSizeChanged.
        mCanvas.drawColor(color);
        super.setBackgroundColor(color);

    }

    public void setPenSize(float size) {
        this.mPaintBarPenSize = size;
        mPaint.setStrokeWidth(size);
    }

    public float getPenSize() {
        return mPaint.getStrokeWidth();
    }

    public void setPenColor(int color) {
        this.mPaintBarPenColor = color;
        mPaint.setColor(color);
        // Set after setColor, because setColor also replaces the alpha. Every pen colour is drawn
        // at alpha 150 out of 255, whatever alpha it had.
        mPaint.setAlpha(150);
    }

    public int getPenColor() {
        return mPaint.getColor();
    }


    public Bitmap getImageBitmap() {
        // Returns the shared bitmap itself, which later strokes keep drawing into.
        return mBitmap;
    }

    public void loadImage(Bitmap bitmap) {
        // A mutable copy is needed because a canvas draws only into a mutable bitmap. The second,
        // immutable copy is the base that undo and remove restore.
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mBaseBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, false);

        mCanvas = new Canvas(mBitmap);
        invalidate();
    }

    public void loadImage(AppCompatImageView appCompatImageView) {
        // 把圖片塞進 bitmap
        BitmapDrawable bitmapDrawable = (BitmapDrawable)appCompatImageView.getDrawable();
        if (bitmapDrawable.getBitmap() != null) {
            mBitmap = bitmapDrawable.getBitmap();
            mBaseBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        mCanvas = new Canvas(mBitmap);
        invalidate();
    }

    /**
     * 依指定寬度縮放圖片檔後繪製到畫布上
     * **/
    public void loadImage(int width, int height, String m_FileName) {
        try{
            // The target bitmap has the requested size, and the file's image is drawn into its
            // top-left corner.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            int sourceWidth = BitmapFactory.decodeFile(m_FileName).copy(Bitmap.Config.ARGB_8888, true).getWidth();
            int sourceHeight = BitmapFactory.decodeFile(m_FileName).copy(Bitmap.Config.ARGB_8888, true).getHeight();

            // Both axes use the width factor, so the image keeps its aspect ratio. A width of 1000
            // and a 500x700 file give a factor of 2.0 and a 1000x1400 drawing, which is cut off
            // below the bitmap's height.
            float scaleWidth = (float)width / (float)sourceWidth;
            float scaleHeight = (float)width / (float)sourceWidth;

            Matrix resizeMatrix = new Matrix();
            resizeMatrix.postScale(scaleWidth, scaleHeight);

            // Marks the loaded drawing with an entry that shares mPath itself; undo recognises it
            // by that identity and drops the base when it is removed. mPath is empty between
            // strokes, so redrawing this entry adds nothing.
            DrawPath drawPath = new DrawPath(mPath, mPaint.getColor(), mPaint.getStrokeWidth(), 150);
            savePath.add(drawPath);
            mLastDrawPath = drawPath;

            mCanvas = new Canvas(mBitmap);

            mCanvas.drawBitmap(BitmapFactory.decodeFile(m_FileName).copy(Bitmap.Config.ARGB_8888, true), resizeMatrix, null);
            mBaseBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, false);

            // Any failure, such as an unreadable file, leaves the view on the new blank bitmap.
            invalidate();
        }catch (Exception e){
            // Reached, for example, when the file is missing or cannot be decoded, since
            // decodeFile then returns null.
            e.printStackTrace();
            mCanvas = new Canvas(mBitmap);
            mBaseBitmap = null;
            invalidate();
        }

    }

    /**
     * 繪製左右兩頁圖片
     * **/
    public void loadImageDouble(int bitMapWidth, int bitMapHeight, String leftFile, String rightFile) {
        // Any exception is discarded, leaving whatever fields were already set before it.
        try{
            /**
             * 檔案的解析，左圖右圖分別產生
             * **/
            // A page without a drawing file gets a blank bitmap, so the other page is still drawn.
            mLeftBitmap = new File(leftFile).exists() ? BitmapFactory.decodeFile(leftFile).copy(Bitmap.Config.ARGB_8888, true) : Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);
            mRightBitmap = new File(rightFile).exists() ? BitmapFactory.decodeFile(rightFile).copy(Bitmap.Config.ARGB_8888, true) : Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);

            // The combined bitmap holds both pages side by side, each bitMapWidth wide.
            mBitmap = Bitmap.createBitmap(bitMapWidth * 2, bitMapHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

            /**
             * 取得圖片的原始資料
             * **/
            int sourceLeftWidth = mLeftBitmap.getWidth();
            int sourceLeftHeight = mLeftBitmap.getHeight();

            int sourceRightWidth = mRightBitmap.getWidth();
            int sourceRightHeight = mRightBitmap.getHeight();

            // Each page is scaled on both axes by bitMapWidth over its own width, so a 300-wide
            // page with bitMapWidth 600 gets a factor of 2.
            float scaleLeftWidth = (float)bitMapWidth / (float) sourceLeftWidth;
            float scaleLeftHeight = (float)bitMapWidth / (float) sourceLeftWidth;

            /**
             * 產生調整後的矩陣
             * **/
            Matrix resizeLeftMatrix = new Matrix();
            resizeLeftMatrix.postScale(scaleLeftWidth, scaleLeftHeight);

            float scaleRightWidth = (float)bitMapWidth / (float) sourceRightWidth;
            float scaleRightHeight = (float)bitMapWidth / (float) sourceRightWidth;


            Matrix resizeRightMatrix = new Matrix();
            resizeRightMatrix.postScale(scaleRightWidth, scaleRightHeight);

            // The right page is scaled into its own bitmap, whose width then comes to about
            // bitMapWidth. Drawing it at x equal to that width places it in the right half: a
            // 300-wide page doubled is 600 wide and drawn from x 600.
            Bitmap resizeBitmap = Bitmap.createBitmap(mRightBitmap,
                    0, 0,
                    mRightBitmap.getWidth(), mRightBitmap.getHeight(),
                    resizeRightMatrix, true);

            File file = new File(leftFile);
            if(file.exists()) {


                mCanvas.drawBitmap(mLeftBitmap,
                        resizeLeftMatrix,
                        null);
            }

            File fileR = new File(rightFile);
            if(fileR.exists())
                mCanvas.drawBitmap(resizeBitmap,
                        resizeBitmap.getWidth(),
                        0,
                        null);

            // As in loadImage, a loaded drawing is an entry of its own, so leaving it unchanged
            // saves it again instead of deleting it.
            if (file.exists() || fileR.exists()) {
                DrawPath drawPath = new DrawPath(mPath, mPaint.getColor(), mPaint.getStrokeWidth(), 150);
                savePath.add(drawPath);
                mLastDrawPath = drawPath;
            }
            // The base copy includes both pages, so undo and remove return to them.
            mBaseBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
            invalidate();
        }catch (Exception e){
        }

    }

    /**
     * With entries [loaded, s1, s2], undo removes s2 and redraws s1 over the base. A third undo
     * removes the loaded entry and leaves a transparent bitmap.
     */
    public void undo() {
        if(savePath!= null && savePath.size() > 0) {
            // The bitmap is reset to the loaded drawing, or cleared entirely when the loaded
            // drawing's own entry is removed, and the remaining strokes are redrawn. mPaint keeps
            // the selected pen colour and width.
            if (savePath.removeLast().path == mPath) {
                mBaseBitmap = null;
            }
            clearToBase();
            int penColor = mPaint.getColor();
            float penWidth = mPaint.getStrokeWidth();
            for(DrawPath drawPath: savePath) {
                mPaint.setColor(drawPath.getPaintColor());
                mPaint.setStrokeWidth(drawPath.getPaintWidth());
                mCanvas.drawPath(drawPath.path, mPaint);
            }
            mPaint.setColor(penColor);
            mPaint.setStrokeWidth(penWidth);
            invalidate();
        }
        else {
            mBaseBitmap = null;
            clearToBase();
        }
    }

    private void clearToBase() {
        // CLEAR mode sets every pixel to transparent instead of blending colour 0 over them.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (mBaseBitmap != null) {
            mCanvas.drawBitmap(mBaseBitmap, 0, 0, null);
        }
    }

    /**
     * 判斷有無使用者手動編輯
     * **/
    public boolean getByUserHand() {
        return byUserHand;
    }

    /**
     * 刪除路徑
     * **/
    public void remove(int index) {
        // index must lie between 0 and size-1, or LinkedList.remove throws after the bitmap has
        // already been cleared.
        if(savePath != null && savePath.size() > 0) {
            clearToBase();
            savePath.remove(index);
            // Each stroke is redrawn with its recorded colour and width, and then the selected pen
            // is put back.
            int penColor = mPaint.getColor();
            float penWidth = mPaint.getStrokeWidth();
            for(DrawPath drawPath: savePath) {
                mPaint.setColor(drawPath.getPaintColor());
                mPaint.setStrokeWidth(drawPath.getPaintWidth());
                mCanvas.drawPath(drawPath.path, mPaint);
            }
            mPaint.setColor(penColor);
            mPaint.setStrokeWidth(penWidth);
            invalidate();
        }
    }

    /**
     * 設定繪圖檔大小
     * **/
    public void setmBitmapSize(int width, int height) {
        // Static, so the size applies to all instances. Set it before initDraw.
        imageWidth = width;
        imageHeight = height;
    }

    private void addPoint(float x, float y) {
        PathPoint point = new PathPoint();
        point.setStartX(x);
        point.setStartY(y);
        mPoints.add(point);
    }

    /**
     * The parameter is a file path and hides the mPath field. Nothing is written for an empty
     * list, so an earlier file at that path stays.
     */
    public void saveDrawPathToJson(String mPath) {
        if(savePath != null && savePath.size() > 0) {
            Gson gson = new Gson();
            // Only the points, colour, width and alpha of each entry are written, because the path
            // field is transient.
            String strJson = gson.toJson(savePath, new TypeToken<LinkedList<DrawPath>>(){}.getType());
            File writFile = new File(mPath);
            Utils.writeToFile(strJson, writFile);
        }
    }

    /**
     * Replaces the stroke list; the bitmap is not touched here.
     */
    public  void getDrawPathFromJsonFile(String strPath) {
        String Json;
        File ReadJsonFile = new File(strPath);

        try {
            Json = Utils.ReadJson(ReadJsonFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Json = "";
        }

        Gson gson = new Gson();
        Type type = new TypeToken<LinkedList<DrawPath>>(){}.getType();
        // A missing file yields an empty string, for which Gson returns null. An empty list is
        // used in that case.
        savePath = gson.fromJson(Json, type);
        if (savePath == null) {
            savePath = new LinkedList<>();
        }
        // Each path is built again from its points, with the same curves onTouchEvent drew.
        for (DrawPath drawPath : savePath) {
            drawPath.path = new Path();
            PathPoint last = null;
            for (PathPoint point : drawPath.points) {
                if (last == null) {
                    drawPath.path.moveTo(point.startX, point.startY);
                } else {
                    drawPath.path.quadTo(last.startX, last.startY, (point.startX + last.startX) / 2, (point.startY + last.startY) / 2);
                }
                last = point;
            }
        }
    }

    /**
     * 保存圖片用的檔案
     * **/
    public static void saveImage(String fileName, String path) throws FileNotFoundException {

        // Writes the shared static bitmap, so some instance must have set a bitmap first. The
        // directory and file are created when absent, and a FileNotFoundException from opening the
        // stream reaches the caller.
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        File imageFile = new File(path, fileName);

        if(!imageFile.exists()){
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(imageFile));

        // PNG is lossless, so the quality value 100 has no effect.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        {
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存圖片用的檔案(掛上兩頁)
     * **/
    public static void saveDoubleImage(int bitMapWidthLeft, int bitMapHeightLeft, int bitMapWidthRight, int bitMapHeightRight, String nameLeft, String nameRight, String path) throws FileNotFoundException {
        // Splits the shared bitmap at bitMapWidthLeft into two PNG files. Both rectangles must lie
        // within the bitmap or createBitmap throws IllegalArgumentException; for a 1200x800
        // bitmap, a 600x800 left page covers x 0 to 599 and a 600x800 right page starts at x 600.
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        File imageLeftFile = new File(path, nameLeft);

        if(!imageLeftFile.exists()){
            try {
                imageLeftFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File imageRightFile = new File(path, nameRight);

        if(!imageRightFile.exists()){
            try {
                imageRightFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 拆解左側圖片
        mLeftBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bitMapWidthLeft, bitMapHeightLeft);

        // 寫入左側圖片
        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(imageLeftFile));
        mLeftBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);


        // 關閉串流
        {
            try {
                fos.flush();
                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 拆解右側圖片
        mRightBitmap = Bitmap.createBitmap(mBitmap, bitMapWidthLeft, 0, bitMapWidthRight, bitMapHeightRight);

        // 寫入右側圖片
        fos = new BufferedOutputStream(new FileOutputStream(imageRightFile));
        mRightBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);


        // 關閉串流
        {
            try {
                fos.flush();
                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Optional listeners called at the start and end of a stroke. They are null until set, and a
     * null listener is skipped.
     */
    private onDrawingDown OnDrawingDown;
    public void setDrawingDownCallback(onDrawingDown onDrawingDown) {
        this.OnDrawingDown = onDrawingDown;
    }
    private onDrawingUp OnDrawingUp;
    public void setDrawingUpCallback(onDrawingUp onDrawingUp) {
        this.OnDrawingUp = onDrawingUp;
    }

    /**
     * Gives the same result as getDrawPathCount: 0 for a null or empty list, otherwise its size,
     * which counts a loaded drawing's entry too.
     */
    public int getPathSize() {
        int size = 0;
        if(savePath != null && savePath.size() > 0) {
            size = savePath.size();
        }
        return size;

    }

    // 取得已儲存的 Path 數量
    public int getDrawPathCount() {
        return savePath != null ? savePath.size() : 0;
    }

}

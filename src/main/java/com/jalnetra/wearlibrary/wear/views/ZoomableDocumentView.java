/*
 * Shows a document bitmap that the user can zoom in steps by tapping, zoom by pinching, and pan by
 * dragging with a decaying fling. The camera is docCenter, in normalized 0..1 document
 * coordinates, plus docZoom, a multiple of the scale that fits the whole image. refreshMatrix
 * rebuilds the view, image and doc transforms from these before every draw or coordinate
 * conversion. Images arrive through a host callback: reload asks for a full image, and each
 * settled gesture asks, 500 ms later, for a sharper crop of the visible area. The host returns
 * results through setFullDocumentImage and setZoomedDocumentImage. Touches do nothing until a full
 * image exists.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

/**
 * Draws the full image scaled by the current camera, then overlays the zoomed crop over the
 * document rect it covers whenever docZoom is above 1.
 */
@ClassMetadata(
        clazz=-2340487798315221844L,
        container=-2340487798315221844L,
        user=true)
@SuppressWarnings("all")
public class ZoomableDocumentView extends View {
    // camera variables
    private PointF docCenter;  // center of the viewport in doc coordinates
    /**
     * setDocZoom clamps this to the first and last zoomLevels entries, so square layouts never go
     * below 1 and round ones stop at 0.7.
     */
    private float docZoom;  // zoom factor (relative to the initial zoom that fits the whole document inside the view)
    private Matrix imageToViewTransform; // map the full doc image to the view
    private Matrix viewToImageTransform; // map the view to the full doc image
    /**
     * Doc coordinates are image pixels divided by image width and height, so the document spans
     * 0..1 on both axes.
     */
    private Matrix viewToDocTransform; // map the view into doc coordinates
    private Matrix docToViewTransform; // map doc coordinates into the view space
    // touch variables
    private int touchMode;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    /**
     * Set after a drag ends; onDraw then keeps moving the camera each frame until velocity has
     * decayed.
     */
    private static final int ANIMATE_DRAG = 2;
    private static final int PINCH = 3;
    /**
     * Largest movement from the down point, on each axis, for an up event to still count as a tap.
     */
    private int scaledTouchSlop;
    private float downX;
    private float downY;
    /**
     * Touches this close to the left, top or right edge, or within scaledBottomEdgeSlop of the
     * bottom, never start a pan, so the parent keeps those gestures.
     */
    private int scaledEdgeSlop;
    private int scaledBottomEdgeSlop;
    private float lastX;
    private float lastY;
    /**
     * Movement of the most recent drag event in pixels; the fling reuses it as both direction and
     * per-step distance.
     */
    private float lastDeltaX;
    private float lastDeltaY;
    private long lastDragTime;
    /**
     * Reciprocal of the milliseconds between the last two drag events, e.g. events 16 ms apart
     * give 0.0625.
     */
    private float velocity;
    /**
     * Finger distance when the second pointer went down and the zoom at that moment; a pinch sets
     * zoom to downDocZoom times the current distance over this one.
     */
    private float downDistance;
    private float downDocZoom;
    /**
     * True only when the gesture began on document content while zoomed past 1; single-finger
     * moves pan only when it is set.
     */
    private boolean isDocumentMoveTouchDown;
    // zoom variables
    float[] zoomLevels; // the increments of the zoom levels
    /**
     * Direction of tap stepping; getNextTapZoom flips it at either end of zoomLevels.
     */
    boolean isZoomingIn;
    // bitmaps from the document content callback
    private Bitmap fullDocumentImage; // full doc view
    private Runnable requestZoomedDocumentImageRunnable;
    /**
     * Rect of the latest zoomed request; segment results for any other rect are ignored.
     */
    private RectF requestedZoomedDocumentImageDocRect;
    private Bitmap zoomedDocumentImage; // zoomed view - either a whole screen or section
    private RectF zoomedDocumentImageDocRect;  // zoomed view - used for the doc rect - used for if the zoom image is only a segment of the doc
    /**
     * True once a whole-document zoomed image is set; further segment requests are skipped until
     * resetCamera clears it.
     */
    private boolean zoomedDocumentCompletelyLoaded;

    // other variables
    private OnZoomListener onZoomListener;

    /**
     * Called from setDocZoom only when the clamped zoom actually changes.
     */
    public interface OnZoomListener {
        @MethodMetadata(
                method=1670124947488262380L)
        public void onZoomChange(float docZoom);
    }

    /**
     * The host answers these requests asynchronously by calling setFullDocumentImage or
     * setZoomedDocumentImage on this view.
     */
    public interface DocumentContentCallback {
        @MethodMetadata(
                method=-1640410705054914240L)
        public void loadFullDocumentImage(int requestedWidth, int requestedHeight);

        /**
         * docRect is the visible normalized region, the view sizes are the on-screen pixels it
         * covers, and the requested sizes are the preferred bitmap dimensions.
         */
        @MethodMetadata(
                method=1863196309163128716L)
        public void loadZoomedDocumentImage(RectF docRect, int viewRectWidth, int viewRectHeight, int requestedWidth, int requestedHeight);
    }

    /**
     * Every constructor runs init after the View setup, so zoom levels, slops and camera exist
     * before the first draw.
     */
    @MethodMetadata(
            method=4443823587376800L)
    public ZoomableDocumentView(Context context) {
        super(context);
        init();
    }

    @MethodMetadata(
            method=-4408494575877252261L)
    public ZoomableDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @MethodMetadata(
            method=450277997728018004L)
    public ZoomableDocumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @MethodMetadata(
            method=216100957840856585L)
    private void init() {
        // Round watches add a 0.7 level, and because setDocZoom clamps to the first entry, this
        // also lets them zoom out below the fitted size.
        if (WatchLayout.isRoundWatch)
            zoomLevels = new float[]{0.7f, 1f, 1.4f, 2f, 3f, 4f};
        else
            zoomLevels = new float[]{1f, 1.4f, 2f, 3f, 4f};
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Density converts dp to pixels, e.g. density 2 makes this 60 px.
        scaledEdgeSlop = (int)(30.0f * getResources().getDisplayMetrics().density);
        scaledBottomEdgeSlop = (int)(40.0f * getResources().getDisplayMetrics().density);
        // docZoom starts at 0, so this first reset changes it to 1; no listener is set yet, so
        // nobody is notified.
        resetCamera();

        requestZoomedDocumentImageRunnable = new Runnable() {
            @MethodMetadata(
                    method=-1655233695556562676L)
            public void run() {
                // Clamping drops any part of the view that lies outside the document; for a square
                // image filling the view at zoom 2 centred, this gives 0.25..0.75 on both axes.
                RectF visibleDocRect = truncate(viewRectToDocRect(
                        0,
                        0,
                        getWidth(),
                        getHeight()
                ));
                // Stored before calling out so that a result delivered with this exact rect passes
                // the check in setZoomedDocumentImage.
                requestedZoomedDocumentImageDocRect = visibleDocRect;
                // On-screen size of the visible region, which is smaller than the view when a
                // document edge is showing.
                RectF visibleViewRect = docRectToViewRect(visibleDocRect);

                int preferredZoomImageSize = getPreferredZoomImageSize();
                callback.loadZoomedDocumentImage(
                        requestedZoomedDocumentImageDocRect,
                        (int)visibleViewRect.width(), (int)visibleViewRect.height(),
                        preferredZoomImageSize, preferredZoomImageSize);
            }
        };
    }

    /**
     * Null until setDocumentCallback; while null, image setters ignore input and no loads are
     * requested.
     */
    private DocumentContentCallback callback;

    @MethodMetadata(
            method=905117739190553856L)
    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    @MethodMetadata(
            method=2243617101013973465L)
    public void setDocumentCallback(DocumentContentCallback callback) {
        this.callback = callback;
        // Clearing the full image stops drawing and touch handling until the new callback delivers
        // an image.
        fullDocumentImage = null;
        reload();
    }

    @MethodMetadata(
            method=1997598281735725760L)
    public void reload() {
        // Resets the camera and drops any zoomed image, then requests a square full image as wide
        // as the display minus padding.
        resetCamera();
        if (callback != null) {
            int preferredFullSize = getPreferredFullImageSize();
            callback.loadFullDocumentImage(preferredFullSize, preferredFullSize);
        }
    }

    @MethodMetadata(
            method=328100820793991541L)
    public void resetCamera() {
        // Clearing the completeness flag lets later gestures request new segments; stepping
        // restarts as zooming in at fit zoom, centred.
        zoomedDocumentImage = null;
        zoomedDocumentCompletelyLoaded = false;
        isZoomingIn = true;
        moveCameraTo(new PointF(0.5f, 0.5f), 1);
    }

    @MethodMetadata(
            method=338752615972684320L)
    public void setFullDocumentImage(Bitmap image) {
        // Images that arrive while no callback is set are discarded.
        if (callback != null) {
            fullDocumentImage = image;
            invalidate();
        }
    }

    @MethodMetadata(
            method=3367400720679954268L)
    public Bitmap getFullDocumentImage() {
        return fullDocumentImage;
    }

    @MethodMetadata(
            method=1209045910607908015L)
    public void setZoomedDocumentImage(Bitmap image) {
        if (callback != null) {
            // A whole-document zoomed image covers every zoom position, so setting this flag makes
            // requestZoomedDocumentImage stop posting.
            zoomedDocumentCompletelyLoaded = true;
            zoomedDocumentImage = image;

            // completely zoomed image
            zoomedDocumentImageDocRect = new RectF(
                    0.0f, 0.0f,
                    1.0f, 1.0f
            );
            invalidate();
        }
    }

    @MethodMetadata(
            method=5720471164868976432L)
    public void setZoomedDocumentImage(Bitmap image, RectF docRect) {
        // Only the rect from the latest request is accepted; RectF.equals compares exact
        // coordinates, so a result for an older camera position is dropped.
        if (callback != null && docRect.equals(requestedZoomedDocumentImageDocRect)) {
            // A segment covers only part of the document, so later camera moves must keep
            // requesting.
            zoomedDocumentCompletelyLoaded = false;

            zoomedDocumentImage = image;
            zoomedDocumentImageDocRect = docRect;
            invalidate();
        }
    }

    @MethodMetadata(
            method=-1706816791679321700L)
    private void requestZoomedDocumentImage() {
        // Removing the pending runnable before posting debounces requests: a burst of gestures
        // yields one request 500 ms after the last.
        if (callback != null && !zoomedDocumentCompletelyLoaded) {
            getHandler().removeCallbacks(requestZoomedDocumentImageRunnable);
            getHandler().postDelayed(requestZoomedDocumentImageRunnable, 500);
        }
    }

    @MethodMetadata(
            method=704653992417998301L)
    private int getPreferredZoomImageSize() {
        // Largest zoom level times the full size, e.g. 4 × 400 px = 1600 px.
        return (int)(zoomLevels[zoomLevels.length - 1] * getPreferredFullImageSize());
    }

    @MethodMetadata(
            method=1626354498454384635L)
    private int getPreferredFullImageSize() {
        // Based on the display width, not the view's measured width.
        return getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
    }

    @MethodMetadata(
            method=-221689879985359653L)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (fullDocumentImage != null) {
            // Transforms depend on view size, image size, centre and zoom, so they are rebuilt on
            // every frame.
            refreshMatrix();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            canvas.drawBitmap(fullDocumentImage, imageToViewTransform, paint);
            // The overlay is drawn only above fit zoom; its bitmap is stretched into the view rect
            // its doc rect maps to.
            if (zoomedDocumentImage != null && docZoom > 1.0f) {
                RectF viewZoomedDocRect = new RectF(zoomedDocumentImageDocRect);
                docToViewTransform.mapRect(viewZoomedDocRect);
                canvas.drawBitmap(zoomedDocumentImage, new Rect(0, 0, zoomedDocumentImage.getWidth(), zoomedDocumentImage.getHeight()), viewZoomedDocRect, paint);
            }

            // handle fling animation
            if (touchMode == ANIMATE_DRAG) {
                long curTime = System.currentTimeMillis();
                // Uses time since the last frame, or since the last drag event on the first fling
                // frame.
                long millisElapsed = curTime - lastDragTime;
                float pixelsDragged = millisElapsed * velocity;
                // Decays by 0.9 per whole 10 ms, since the long division truncates: 25 ms gives
                // 0.9² = 0.81, while 9 ms gives no decay.
                velocity = (float)(velocity * Math.pow(0.9, millisElapsed / 10));
                lastDragTime = curTime;
                // moveCameraByViewDelta invalidates, so onDraw runs again and continues the fling;
                // e.g. velocity 0.0625 over 16 ms moves exactly one lastDelta, then becomes
                // 0.05625.
                if (velocity > 0.001f)
                    moveCameraByViewDelta(lastDeltaX * pixelsDragged, lastDeltaY * pixelsDragged);
                else {
                    // Once the fling stops, the camera has settled, so a zoomed image for the new
                    // area is requested.
                    touchMode = NONE;
                    requestZoomedDocumentImage();
                }
            }
        }
    }

    @MethodMetadata(
            method=226998987771877951L)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are always consumed, even while no image is loaded.
        if (fullDocumentImage != null) {
            switch (event.getPointerCount()) {
                case 1:
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            touchMode = NONE;
                            downX = event.getX();
                            downY = event.getY();
                            lastX = event.getX();
                            lastY = event.getY();

                            // check whether we started dragging the doc
                            isDocumentMoveTouchDown = (docZoom > 1.0f && isDocumentMoveTouch(downX, downY));
                            // Keeps the parent from intercepting the rest of a gesture that will
                            // pan the document.
                            if (isDocumentMoveTouchDown && getParent() != null)
                                getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            // PINCH lasts from the second finger's down until the final finger
                            // lifts; it ends here.
                            if (touchMode == PINCH) {
                                touchMode = NONE;
                                requestZoomedDocumentImage();
                            } else if (Math.abs(event.getX() - downX) <= scaledTouchSlop && Math.abs(event.getY() - downY) <= scaledTouchSlop) {
                                // handle slight drag slop
                                touchMode = NONE;

                                // handle single tap - zooming
                                float nextZoom = getNextTapZoom();
                                // At or below fit zoom the view recentres, and no zoomed image is
                                // needed because the overlay is not drawn there.
                                if (nextZoom <= 1.0f)
                                    moveCameraTo(new PointF(0.5f, 0.5f), nextZoom);
                                else {
                                    // Zooms while keeping the tapped point under the finger.
                                    zoomCameraAtViewCenter(nextZoom, downX, downY);
                                    requestZoomedDocumentImage();
                                }
                            } else if (touchMode == DRAG) { // start fling
                                // Only a gesture that actually panned flings; a move beyond slop
                                // that started off the document ends with nothing.
                                touchMode = ANIMATE_DRAG;
                                invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            touchMode = NONE;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // dragging
                            if (touchMode != PINCH && isDocumentMoveTouchDown) {
                                if (getParent() != null)
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                touchMode = DRAG;
                                lastDeltaX = event.getX() - lastX;
                                lastDeltaY = event.getY() - lastY;
                                lastX = event.getX();
                                lastY = event.getY();

                                long curTime = System.currentTimeMillis();
                                // Two move events in the same millisecond count as one millisecond
                                // apart, so velocity stays finite; lastDragTime still holds its old
                                // value on the first move after a down.
                                velocity = 1.0f / Math.max(1, curTime - lastDragTime);
                                lastDragTime = curTime;
                                // moveCameraByViewDelta subtracts the doc delta, so the content
                                // follows the finger.
                                moveCameraByViewDelta(lastDeltaX, lastDeltaY);
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Measured from the first finger's down position, not its current one;
                            // a zero distance leaves the mode unchanged.
                            downDistance = (float)Math.sqrt(Math.pow(downX - event.getX(1), 2) + Math.pow(downY - event.getY(1), 2));
                            if (downDistance > 0.0f) {
                                touchMode = PINCH;
                                downDocZoom = docZoom;

                                if (getParent() != null)
                                    getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (getParent() != null)
                                getParent().requestDisallowInterceptTouchEvent(true);
                            float curDistance = (float)Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));

                            // Zooms around the current centre by the spread ratio, e.g. fingers
                            // going from 100 px to 200 px apart at zoom 1 give 2, subject to
                            // clamping.
                            moveCameraTo(docCenter, downDocZoom * curDistance / downDistance);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            touchMode = NONE;
                            break;
                        // touchMode stays PINCH here, so the remaining finger's moves do not pan
                        // and its up does not count as a tap.
                        case MotionEvent.ACTION_POINTER_UP:
                            // one of the two fingers is lifted
                            if (docZoom <= 1.0f) // focus back into the center
                                moveCameraTo(new PointF(0.5f, 0.5f), docZoom);
                            requestZoomedDocumentImage();
                            break;
                    }
                    break;
            }
        }

        return true;
    }
    /**
     * Rejects touches in the edge bands, then requires the point to map inside the 0..1 document
     * square.
     */
    @MethodMetadata(
            method=-567728858652367104L)
    private boolean isDocumentMoveTouch(float viewX, float viewY) {
        // make sure we're in the inside view
        if (viewX < scaledEdgeSlop || viewX > getWidth() - scaledEdgeSlop || viewY < scaledEdgeSlop || viewY > getHeight() - scaledBottomEdgeSlop)
            return false;

        // make sure the touch point is on the document content
        PointF docPoint = viewPointToDocPoint(viewX, viewY);
        return (docPoint.y >= 0.0f && docPoint.y <= 1.0f) && (docPoint.x >= 0.0f && docPoint.x <= 1.0f);
    }

    @MethodMetadata(
            method=-4592678540660077152L)
    private float getNextTapZoom() {
        int index = 0;
        // Finds the first level at or above docZoom; e.g. with {1, 1.4, 2, 3, 4} and docZoom 1.7
        // this stops at index 2, so zooming in returns 3.
        for (; index < zoomLevels.length && docZoom > zoomLevels[index]; index++);

        // A zoom above every level starts from the last one.
        if (index == zoomLevels.length)
            index = zoomLevels.length - 1;

        if (isZoomingIn) {
            // At the top level, stepping reverses and returns the level below it, e.g. 4 gives 3.
            if (index == zoomLevels.length - 1) {
                index--;
                isZoomingIn = false;
            } else
                index++;
        } else {
            if (index == 0) {
                index++;
                isZoomingIn = true;
            } else
                index--;
        }
        return zoomLevels[index];
    }

    @MethodMetadata(
            method=3949954308019088485L)
    private void refreshMatrix() {
        // Fresh matrices each call; without a full image they remain identity transforms.
        imageToViewTransform = new Matrix();
        viewToImageTransform = new Matrix();
        viewToDocTransform = new Matrix();
        docToViewTransform = new Matrix();

        if (fullDocumentImage != null) {
            float viewWidth = getWidth(), viewHeight = getHeight(),
                    imgWidth = fullDocumentImage.getWidth(), imgHeight = fullDocumentImage.getHeight();

            float cameraCenterX = docCenter.x * imgWidth, cameraCenterY = docCenter.y * imgHeight;
            // Fit scale times docZoom, e.g. a 400×400 view with no padding and a 200×300 image
            // gives min(2, 1.333) = 1.333, so 2.667 at zoom 2.
            float viewZoom = Math.min((viewWidth - getPaddingLeft() - getPaddingRight()) / imgWidth, (viewHeight - getPaddingTop() - getPaddingBottom()) / imgHeight) * docZoom;

            imageToViewTransform.postScale(viewZoom, viewZoom);
            // The translation puts the camera-centre pixel at the view centre.
            imageToViewTransform.postTranslate(viewWidth / 2 - cameraCenterX * viewZoom, viewHeight / 2 - cameraCenterY * viewZoom);
            imageToViewTransform.invert(viewToImageTransform);

            // Maps view to image pixels, then divides by image size; docToViewTransform is its
            // inverse.
            viewToDocTransform = new Matrix(viewToImageTransform);
            viewToDocTransform.postScale(1.0f / imgWidth, 1.0f / imgHeight);
            viewToDocTransform.invert(docToViewTransform);
        }
    }

    @MethodMetadata(
            method=-2401761550476907272L)
    private RectF docRectToViewRect(RectF rect) {
        // Each conversion rebuilds the matrices so that it reflects the current camera.
        refreshMatrix();
        RectF viewRect = new RectF(rect);
        docToViewTransform.mapRect(viewRect);
        return viewRect;
    }

    @MethodMetadata(
            method=-2425835653196189755L)
    private PointF viewPointToDocPoint(float x, float y) {
        refreshMatrix();
        float[] pts = new float[]{
                x, y
        };
        viewToDocTransform.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    @MethodMetadata(
            method=4004154909880230985L)
    private RectF viewRectToDocRect(int left, int top, int right, int bottom) {
        refreshMatrix();
        RectF rect = new RectF(left, top, right, bottom);
        viewToDocTransform.mapRect(rect);
        return rect;
    }

    @MethodMetadata(
            method=-1739062347954593193L)
    private void zoomCameraAtViewCenter(float newZoom, float focusX, float focusY) {
        // The doc point under the focus is sampled before and after the zoom, and the centre
        // shifts by the difference so that this point stays put; clamping the centre can break
        // this near document edges.
        PointF pt1 = viewPointToDocPoint(focusX, focusY);
        setDocZoom(newZoom);
        PointF pt2 = viewPointToDocPoint(focusX, focusY);

        PointF newCenter = new PointF(
                docCenter.x + pt1.x - pt2.x,
                docCenter.y + pt1.y - pt2.y
        );
        moveCameraTo(newCenter, newZoom);
    }

    @MethodMetadata(
            method=-1483000535381515815L)
    private void setDocZoom(float newZoom) {
        // e.g. a pinch reaching 6 with a top level of 4 is clamped to 4.
        newZoom = Math.min(zoomLevels[zoomLevels.length - 1], Math.max(zoomLevels[0], newZoom));
        if (docZoom != newZoom) {
            docZoom = newZoom;
            if (onZoomListener != null)
                onZoomListener.onZoomChange(docZoom);
        }
    }

    @MethodMetadata(
            method=-2486019312808548555L)
    private void moveCameraByViewDelta(float viewDeltaX, float viewDeltaY) {
        // Subtracting two mapped points cancels the translation, leaving only the scale; at view
        // scale 2.667 on a 200 px wide image, 100 px becomes about 0.1875 doc units.
        PointF pt1 = viewPointToDocPoint(0, 0);
        PointF pt2 = viewPointToDocPoint(viewDeltaX, viewDeltaY);
        PointF docDelta = new PointF(pt2.x - pt1.x, pt2.y - pt1.y);
        moveCameraTo(new PointF(docCenter.x - docDelta.x, docCenter.y - docDelta.y), docZoom);
    }

    @MethodMetadata(
            method=5113251691482750939L)
    private void moveCameraTo(PointF newCenter, float newZoom) {
        setDocZoom(newZoom);
        // Clamping the centre to 0..1 lets panning go only until a document edge reaches the view
        // centre.
        docCenter = truncate(newCenter);
        invalidate();
    }

    @MethodMetadata(
            method=-1235942499711072741L)
    private PointF truncate(PointF pt) {
        return new PointF(
                Math.min(1.0f, Math.max(0.0f, pt.x)),
                Math.min(1.0f, Math.max(0.0f, pt.y))
        );
    }

    @MethodMetadata(
            method=1002259912336380576L)
    private RectF truncate(RectF rect) {
        return new RectF(
                Math.min(1.0f, Math.max(0.0f, rect.left)),
                Math.min(1.0f, Math.max(0.0f, rect.top)),
                Math.min(1.0f, Math.max(0.0f, rect.right)),
                Math.min(1.0f, Math.max(0.0f, rect.bottom))
        );
    }
}

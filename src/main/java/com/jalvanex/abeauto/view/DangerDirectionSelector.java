/*
 * Draws a pop-out selector and handles its touches: an open button that swaps to a cancel button
 * and slides out a bar with a left and right half, plus a grid of six icon parts in three columns
 * by two rows. Opening resets the halves and parts, posts a 5-second auto-close and calls onReset.
 * Touches then pick one half into selectedParts and one part into partActive. A non-silent close
 * reports both through onDirectionSelected. buttonAnim sets the bar's half-width and warningAnim
 * the grid's depth; onDraw rebuilds every bound from them, and the touch hit tests reuse those
 * bounds.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.DirectionEnum;
import com.jalvanex.abelib.util.PoiEntityUtils;

public class DangerDirectionSelector extends RelativeLayout {
   

    public static final String TAG = DangerDirectionSelector.class.getCanonicalName();

   
    /**
     * Icons for the six parts, loaded by initSelector in partIconResources order; static, so all
     * instances share one array and each new instance reloads it.
     */
    private static final Drawable[] partIcons = new Drawable[6];

   
    /**
     * Which of the six parts is selected. Static, so every instance reads and writes the same
     * flags; opening sets only index 0, and a touch inside the grid rewrites all six from the hit
     * test.
     */
    private static final boolean[] partActive = new boolean[6];

   
    /**
     * Fill paint for grid parts, shared by all instances; its colour is set per part just before
     * each part is drawn.
     */
    private static final Paint partPaint = new Paint();

   
    /**
     * Index i here is the part index used throughout: grid position, colour lookup in onDraw and
     * the code returned by getSelectedHotspotType.
     */
    private static final int[] partIconResources = new int[] {
            R.drawable.poi_type_danger, R.drawable.poi_type_mobile, R.drawable.poi_type_bouchon,
            R.drawable.poi_type_croisement, R.drawable.poi_type_fixe, R.drawable.poi_type_troncon,
    };

  
    /**
     * Paint for the translucent square and the two bar halves; static, and reconfigured by every
     * initSelector call.
     */
    private static final Paint selectorPaint = new Paint();

    
    /**
     * Built with the no-argument constructor when the class loads, so it posts to the looper of
     * the thread that first loads the class; it only carries the auto-close delay.
     */
    public static final Handler handler = new Handler();

  
    /**
     * Width in pixels of one grid column; the warning square is three of these wide, 192 at the
     * default.
     */
    public int partWidth = 64;

 
    /**
     * Thickness in pixels of the black strip drawn along the grid's outer edge.
     */
    public int dividerWidth = 4;

    // Callback for notifications of changes to the selector menu
    private DirectionCallback listener;

    // Current state of each direction (enabled vs disabled)
    private boolean[] selectedParts = new boolean[] {true, true};

   
    /**
     * Shown while closed; pressing it toggles the selector. It is added as a child in initSelector
     * and positioned by hand in layoutButtons.
     */
    private ImageView openButton;

   
    /**
     * Shown instead of openButton while open, at the same corner; its pressed state always follows
     * openButton's.
     */
    private ImageView cancelButton;

   
    /**
     * Position is the bar's half-width: it targets sideOffset on open and 0 on close, and onDraw
     * adds nothing until it passes the open button's measured width.
     */
    public SpringAnimator buttonAnim = new SpringAnimator();

  
    /**
     * Position is the grid's depth away from the bar (height in portrait, width in landscape); it
     * targets buttonSize on open and 0 on close, and each grid row or column is half of it.
     */
    public SpringAnimator warningAnim = new SpringAnimator();

    
    /**
     * Posted by closeOrOpenSelector only when buttonAnim has not settled after its first step.
     */
    public final Runnable buttonAnimRunnable = new SpringAnimationRunnable(this);

  
    /**
     * Posted by closeOrOpenSelector only when warningAnim has not settled after its first step.
     */
    public final Runnable warningAnimRunnable = new SecondarySpringAnimationRunnable(this);

    /** Whether we are currently open or not. */
    public boolean isOpen = false;

    /** Offset the button animation opens to. */
    public float sideOffset;

    /** Where we are located at on the screen. */
    public float centerX, centerY;

    /** Target offset of the button animation. */
    public float savedOffset;

    /** Height of the selector bar and size of its end buttons. */
    public float selectorSize, buttonSize;

    /** Target size of the warning animation. */
    float savedSize;

    // These rectangles keep track of additional geometry so that we can easily determine if
    // the user has touched us or not.
    private RectF arcBounds = new RectF();
    /**
     * Along with arcBounds these are rebuilt by onDraw for drawing, then overwritten by
     * onTouchEvent with wider hit areas; each user sets all four edges before reading.
     */
    private RectF warningBounds = new RectF();
    private RectF leftHalfBounds = new RectF();
    private RectF rightHalfBounds = new RectF();

   
    /**
     * Posted on handler 5000 ms after opening and removed on every close.
     */
    public Runnable autoCloseRunnable = new SelectorUpdateRunnable(this);

   
    public DangerDirectionSelector(Context context) {
        super(context);
        initSelector();
    }

   
    public DangerDirectionSelector(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        initSelector();
    }

  
    public DangerDirectionSelector(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        initSelector();
    }

  
    public float getCenterX() {
        return centerX;
    }


    public float getCenterY() {
        return centerY;
    }

   
    /**
     * Only one listener is kept; null stops all callbacks, since both call sites check for it.
     */
    public void setDangerDirectionSelectorListener(DirectionCallback listener) {
        this.listener = listener;
    }


    /**
     * Draws only while the bar is out past the open button; later shapes cover earlier ones:
     * translucent square, then each bar half and its icon, then the six parts and the divider. All
     * bounds are rebuilt here from the current animator positions, so touch tests use the geometry
     * of the last frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        ABELog.d(TAG, "onDraw") ;
        // Determine if it's in the selected animation state
        float buttonPos = buttonAnim.position;
        // For example, with a 48-pixel-wide open button nothing extra is drawn until
        // buttonAnim.position exceeds 48, so a closing bar disappears before reaching zero.
        if (buttonPos > openButton.getMeasuredWidth()) {
            // Start drawing the overlay
            float actualSize = selectorSize / 2;

            // Portrait draws the warnings above the selector, landscape beside it
            boolean inOverlayMode = true;
            // A view wider than tall counts as landscape; a square view counts as portrait.
            if (getWidth() > getHeight()) {
                inOverlayMode = false;
            }

            // The straight part spans centerX ± (buttonPos − selectorSize/2), and end circles of
            // radius selectorSize/2 bring the half-width back to buttonPos; centerX 200, buttonPos
            // 100, selectorSize 40 gives left 120, right 280.
            arcBounds.left = centerX - buttonPos + (actualSize);
            arcBounds.right = centerX + buttonPos - (actualSize);
            arcBounds.top = centerY - actualSize;
            arcBounds.bottom = centerY + actualSize;


            // Determine bounds of warning square
            int warningSquareWidth = partWidth * 3 ;
            // Portrait: a square 3·partWidth wide centred on centerX grows up from the bar's top
            // by warningAnim.position. Landscape: 3·partWidth tall centred on centerY, it starts
            // sideOffset right of centerX and grows right. With partWidth 64 the width is 192, so
            // left is centerX − 96.
            if (inOverlayMode) {
                warningBounds.left = centerX - warningSquareWidth / 2;
                warningBounds.right = warningBounds.left + warningSquareWidth;
                warningBounds.top = centerY - actualSize - warningAnim.position;
                warningBounds.bottom = centerY - actualSize;
            } else {
                warningBounds.left = centerX + sideOffset;
                warningBounds.right = warningBounds.left + warningAnim.position;
                warningBounds.top = centerY - warningSquareWidth / 2;
                warningBounds.bottom = warningBounds.top + warningSquareWidth;
            }

            // Draw warnings background
            selectorPaint.setColor(Color.BLACK);
            // This alpha only affects the background, because the setColor calls below replace the
            // whole ARGB value and make the halves opaque.
            selectorPaint.setAlpha(70);
            canvas.drawRect(warningBounds, selectorPaint);

            // Bounds of the left button
            leftHalfBounds.left = arcBounds.left;
            // The half is a rectangle from the bar end to the centre plus a circle at that end,
            // giving a rounded cap; red when its side is selected, black otherwise.
            leftHalfBounds.right = centerX;
            leftHalfBounds.top = arcBounds.top;
            leftHalfBounds.bottom = arcBounds.bottom;

            float buttonRadius = selectorSize / 2;

            // Draw left button
            if (selectedParts[0]) {
                selectorPaint.setColor(Color.RED);
            } else {
                selectorPaint.setColor(Color.BLACK);
            }
            canvas.drawCircle(arcBounds.left, centerY, buttonRadius, selectorPaint);
            canvas.drawRect(leftHalfBounds, selectorPaint);

            // The icon is centred on the left end circle using its intrinsic size.
            Drawable image = getResources().getDrawable(R.drawable.poi_sens_inverse);
            int w = image.getIntrinsicWidth();
            int h = image.getIntrinsicHeight();
            int x = (int) (arcBounds.left - w / 2);
            int y = (int) (centerY - h / 2);
            image.setBounds(x, y, x + w, y + h);
            image.draw(canvas);

            // Draw right button
            rightHalfBounds.left = centerX;
            rightHalfBounds.right = arcBounds.right;
            rightHalfBounds.top = arcBounds.top;
            rightHalfBounds.bottom = arcBounds.bottom;

            buttonRadius = selectorSize / 2;
            if (selectedParts[1]) {
                selectorPaint.setColor(Color.RED);
            } else {
                selectorPaint.setColor(Color.BLACK);
            }
            canvas.drawCircle(arcBounds.right, centerY, buttonRadius, selectorPaint);
            canvas.drawRect(rightHalfBounds, selectorPaint);

            image = getResources().getDrawable(R.drawable.poi_sens_meme);
            w = image.getIntrinsicWidth();
            h = image.getIntrinsicHeight();
            x = (int) (arcBounds.right - w / 2);
            y = (int) (centerY - h / 2);
            image.setBounds(x, y, x + w, y + h);
            image.draw(canvas);

            // Draw the warning parts
            if (inOverlayMode) {

                ABELog.d(TAG, "drawWarningsInSquarePortrait") ;
                // If we don't have an animation yet, don't draw anything
                if (warningAnim == null || !(warningAnim.position > 0)) {
                    super.onDraw(canvas);
                    return;
                }

                float startLeft = warningBounds.left;
                float startBottom = warningBounds.bottom;
                RectF boundRect = new RectF();

                // Each row is half the square's current depth, so two rows fill it: position 128
                // gives rows 64 tall.
                float partSize = (warningAnim.position * 3) / 6f;

                int drawX = 0;
                int drawY = 0;

                // Draw each portion
                for (int i = 0; i < 6; ++i) {

                    // Determine color for part (type color if active, dimmed if not)
                    int partColor = 0;
                    // Active parts map in index order to colour codes 2, 0, 5, 4, 1, 6, the same
                    // codes getSelectedHotspotType returns; inactive parts get translucent black.
                    if (partActive[i]) {
                        switch (i) {
                            case 0:
                                partColor = PoiEntityUtils.getPoiEntityColor(2);
                                break;
                            case 1:
                                partColor = PoiEntityUtils.getPoiEntityColor(0);
                                break;
                            case 2:
                                partColor = PoiEntityUtils.getPoiEntityColor(5);
                                break;
                            case 3:
                                partColor = PoiEntityUtils.getPoiEntityColor(4);
                                break;
                            case 4:
                                partColor = PoiEntityUtils.getPoiEntityColor(1);
                                break;
                            case 5:
                                partColor = PoiEntityUtils.getPoiEntityColor(6);
                                break;
                        }
                        partPaint.setColor(partColor);
                    } else {
                        partPaint.setColor(0x77000000);
                    }

                    // Parts fill the bottom row left to right (0–2), then the row above (3–5); i =
                    // 4 gives drawX 1, drawY 1, so bottom = startBottom − partSize and left =
                    // startLeft + partWidth.
                    boundRect.bottom = startBottom - drawY * partSize;
                    boundRect.top = boundRect.bottom - partSize;
                    boundRect.left = startLeft + drawX * partWidth;
                    boundRect.right = boundRect.left + partWidth;

                    // Fill background
                    canvas.drawRect(boundRect, partPaint);
                    float iconCenterX = boundRect.left + boundRect.width() / 2;
                    float iconCenterY = boundRect.top + boundRect.height() / 2;

                    // Draw the icon
                    Drawable icon = partIcons[i];
                    int x2 = (int) (iconCenterX - icon.getIntrinsicWidth() / 2);
                    int y2 = (int) (iconCenterY - icon.getIntrinsicHeight() / 2);
                    icon.setBounds(x2, y2, x2 + icon.getIntrinsicWidth(), y2 + icon.getIntrinsicHeight());
                    icon.draw(canvas);

                    // Advance
                    drawX++;
                    // Wrap to the next row after three columns.
                    if (drawX > 2) {
                        drawX = 0;
                        drawY++;
                    }

                }

                // Draw a divider
                partPaint.setColor(Color.BLACK);  // black border
                // After the loop boundRect holds part 5, whose top is the square's top, so the
                // strip sits just above the grid, dividerWidth tall and as wide as the square;
                // this variable holds a y value.
                int right = Math.round(boundRect.top);
                canvas.drawRect(new Rect((int) warningBounds.left, right - dividerWidth,
                        (int) warningBounds.right, right), partPaint);
            } else {
                // Landscape draws the same grid turned on its side.
                drawWarningsLandscape(canvas);
            }
        }

        // Child views, including the open and cancel buttons, are drawn after onDraw returns, so
        // they sit on top of the bar's centre.
        super.onDraw(canvas);
    }


    /**
     * Does not call super, so RelativeLayout's own child placement never runs; the two buttons are
     * positioned only by layoutButtons.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ABELog.d(TAG, "onLayout changed :" + changed) ;
        layoutButtons();
    }


    /**
     * Both buttons get the top-left corner that centres openButton on (centerX, centerY); a 48×48
     * button at (200, 300) spans 176–224 by 276–324. centerX and centerY are not assigned anywhere
     * in this class.
     */
    public final void layoutButtons() {
        int left = (int) centerX - openButton.getMeasuredWidth() / 2;
        int top = (int) centerY - openButton.getMeasuredHeight() / 2;

        openButton.layout(left, top, left + openButton.getMeasuredWidth(), top + openButton.getMeasuredHeight());

        cancelButton.layout(left, top, left + cancelButton.getMeasuredWidth(), top + cancelButton.getMeasuredHeight());
    }


    /**
     * Only openButton's enabled flag changes; onTouchEvent checks it before toggling, so presses
     * on the button are ignored but bar and grid touches are still handled.
     */
    @Override
    public void setEnabled(boolean val) {
        ABELog.d(TAG, "setEnabled = " + val) ;
        openButton.setEnabled(val);
    }


   
    /**
     * Same grid as portrait with axes swapped: drawX steps down through three partWidth-tall cells
     * and drawY steps right through two columns each half of warningAnim.position wide, so parts
     * 0–2 form the column next to the bar.
     */
    private void drawWarningsLandscape(Canvas canvas) {
		ABELog.d(TAG, "drawWarningsInSquareLandscape") ;
        if (warningAnim != null && warningAnim.position > 0) {
			
			// startLeft holds the square's top y and startBottom its left x.
			float startLeft = warningBounds.top;
			float startBottom = warningBounds.left;
			RectF boundRect = new RectF();

            float partSize = (warningAnim.position * 3) / 6f;

            int drawX = 0;
            int drawY = 0;

            for (int i = 0; i < 6; ++i) {

                int partColor = 0;
                if (partActive[i]) {
                    switch (i) {
                        case 0:
                            partColor = PoiEntityUtils.getPoiEntityColor(2);
                            break;
                        case 1:
                            partColor = PoiEntityUtils.getPoiEntityColor(0);
                            break;
                        case 2:
                            partColor = PoiEntityUtils.getPoiEntityColor(5);
                            break;
                        case 3:
                            partColor = PoiEntityUtils.getPoiEntityColor(4);
                            break;
                        case 4:
                            partColor = PoiEntityUtils.getPoiEntityColor(1);
                            break;
                        case 5:
                            partColor = PoiEntityUtils.getPoiEntityColor(6);
                            break;
                    }
                    partPaint.setColor(partColor);
                } else {
                    partPaint.setColor(0x77000000);
                }

                boundRect.top = startLeft + drawX * partWidth;
                boundRect.bottom = boundRect.top + partWidth;
                boundRect.left = startBottom + drawY * partSize;
                boundRect.right = boundRect.left + partSize;

                // Fill background
                canvas.drawRect(boundRect, partPaint);
                float iconCenterX = boundRect.left + boundRect.width() / 2;
                float iconCenterY = boundRect.top + boundRect.height() / 2;

                // Draw the icon
                Drawable icon = partIcons[i];
                int x2 = (int) (iconCenterX - icon.getIntrinsicWidth() / 2);
                int y2 = (int) (iconCenterY - icon.getIntrinsicHeight() / 2);
                icon.setBounds(x2, y2, x2 + icon.getIntrinsicWidth(), y2 + icon.getIntrinsicHeight());
                icon.draw(canvas);

                // Advance
                drawX++;
                if (drawX > 2) {
                    drawX = 0;
                    drawY++;
                }

            }

		    // Draw a divider
		    partPaint.setColor(Color.BLACK);  // black border
		    // The strip starts at part 5's right edge, which is the square's right edge, and spans
		    // its full height.
		    canvas.drawRect(new Rect((int) boundRect.right, (int) warningBounds.top,
                    (int) boundRect.right + dividerWidth, (int) warningBounds.bottom), partPaint);
		}
	}


    // Check intersection with portions in portrait mode
    private boolean intersectPortraitParts(float x, float y, boolean[] intersects) {

        // Rebuilds the cells onDraw draws in portrait and writes each hit into intersects. Every
        // entry is cleared first, so a point hitting no cell leaves all six false.
        // RectF.intersects with a zero-size rectangle is true only when the point lies strictly
        // inside, so a point on a shared edge hits neither neighbour.
        float startLeft = warningBounds.left;
        float startBottom = warningBounds.bottom;

        // Uses warningAnim.position at touch time, which also sizes the drawn cells.
        float partSize = (warningAnim.position * 3) / 6f;

        boolean hasIntersect = false;
        int drawX = 0;
        int drawY = 0;

        RectF boundRect = new RectF();
        for (int i = 0; i < 6; ++i) {
            intersects[i] = false;

            boundRect.bottom = startBottom - drawY * partSize;
            boundRect.top = boundRect.bottom - partSize;
            boundRect.left = startLeft + drawX * partWidth;
            boundRect.right = boundRect.left + partWidth;

            boolean intersect = boundRect.intersects(x, y, x, y);
           
            ABELog.d(TAG, "intersectWarningSquarePartsPortrait intersect index : " + i + ", : " + intersect) ;
            hasIntersect |= intersect;
            
            intersects[i] = intersect;

            drawX++;
            if (drawX > 2) {
                drawY++;
                drawX = 0;
            }


        }

        return hasIntersect;
    }
    
   
    // Check intersection with portions in landscape mode
    private boolean intersectLandscapeParts(float x, float y, boolean[] intersects) {

        // Same cell geometry as drawWarningsLandscape; as in the portrait test, all entries are
        // cleared first and only strict interior points count as hits.
        float startLeft = warningBounds.top;
        float startBottom = warningBounds.left;

        float partSize = (warningAnim.position * 3) / 6f;

        boolean hasIntersect = false;
        int drawX = 0;
        int drawY = 0;

        RectF boundRect = new RectF();

       
        for (int i = 0; i < 6; ++i) {
            intersects[i] = false;

           
            boundRect.top = startLeft + drawX * partWidth;
            boundRect.bottom = boundRect.top + partWidth;
            boundRect.left = startBottom + drawY * partSize;
            boundRect.right = boundRect.left + partSize;

            boolean intersect = boundRect.intersects(x, y, x, y);
            
            ABELog.d(TAG, "intersectWarningSquarePartsLandscape intersect index : " + i + ", : " + intersect) ;
            hasIntersect |= intersect;
            
            intersects[i] = intersect;

            drawX++;
            if (drawX > 2) {
                drawY++;
                drawX = 0;
            }

           
        }

        return hasIntersect;
    }

    // Toggle whether the display menu is open or not
    private void toggleSelector() {
        // Passes true, so a close through the button never calls onDirectionSelected; only a
        // caller passing false reports the choice.
        closeOrOpenSelector(true);
    }

  
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchConsumesEvent = false;
        boolean needInvalidation = false;
        ABELog.d(TAG, "onTouchEvent") ;

        final float x = event.getX();
        final float y = event.getY();

        boolean intersectLeft = false;
        boolean intersectRight = false;
        float buttonRadius = buttonSize / 2;
        boolean intersectWarningParts = false;
        
        Rect buttonRect = new Rect();
        // getHitRect gives the button's frame in this view's coordinates, the same space as
        // event.getX and getY.
        openButton.getHitRect(buttonRect);
        rightHalfBounds.left = centerX + buttonRect.width() / 2;
        rightHalfBounds.right = arcBounds.right + buttonRadius;
        rightHalfBounds.top = arcBounds.top;
        rightHalfBounds.bottom = arcBounds.bottom;         
          
         intersectRight = rightHalfBounds.intersects(x, y, x, y);
         
         leftHalfBounds.left = arcBounds.left - buttonRadius;
         leftHalfBounds.right = centerX - buttonRect.width() / 2;
         leftHalfBounds.top = arcBounds.top;
         leftHalfBounds.bottom = arcBounds.bottom; 
         
         intersectLeft = leftHalfBounds.intersects(x, y, x, y);
        
        // Coordinates are truncated to whole pixels for the integer Rect test.
        boolean intersectButton = buttonRect.intersects((int) x, (int) y, (int) x, (int) y);

        // And the bounds of the warning parts
            intersectWarningParts = warningBounds.intersects(x, y, x, y);

        ABELog.d(TAG, "onTouchEvent intersectButton = " + intersectButton) ;
        ABELog.d(TAG, "onTouchEvent intersectLeft = " + intersectLeft) ;
        ABELog.d(TAG, "onTouchEvent intersectRight = " + intersectRight) ;
        ABELog.d(TAG, "onTouchEvent intersectWarningParts = " + intersectWarningParts) ;

        // DOWN falls through into MOVE, so a first touch on a bar half selects it at once, and a
        // DOWN in the grid runs the part test twice with the same result.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
           

            case MotionEvent.ACTION_DOWN:
                ABELog.d(TAG, "onTouchEvent ACTION_DOWN") ;
                if (intersectButton) {
                    // With the open button disabled the press does nothing and the event is not
                    // consumed.
                    if (openButton.isEnabled()) {
                        // Toggle the state of the selector
                        openButton.setPressed(true);
                        cancelButton.setPressed(true);

                        touchConsumesEvent = true;
                        needInvalidation = false;
                        toggleSelector();
                    }
                } else {
                    openButton.setPressed(false);
                    cancelButton.setPressed(false);

                   
                    if (intersectWarningParts) {
                        // If they clicked on a portion, select that portion of the selector
                        boolean isPortrait = !(getWidth() > getHeight());
                        boolean intersectFound;
                        if (isPortrait) {
                            // partActive is the output array, so a hit replaces the whole
                            // selection with the touched part.
                            intersectFound = intersectPortraitParts(x, y, partActive);
                        } else {
                            intersectFound = intersectLandscapeParts(x, y, partActive);
                        }
                        if (intersectFound) {
                            touchConsumesEvent = true;
                            needInvalidation = true;
                        }
                    }
                }

                // Fall through: a touch down also updates the selection like a move

            case MotionEvent.ACTION_MOVE:
                ABELog.d(TAG, "onTouchEvent ACTION_MOVE") ;
                    // After any side touch exactly one side is selected; left is checked first.
                    if (intersectLeft) {
                        // Select the left side
                    	selectedParts[0] = true;
                        selectedParts[1] = false;

                        touchConsumesEvent = true;
                        needInvalidation = true;
                    } else if (intersectRight) {
                        // Select the right side
                    	selectedParts[0] = false;
                        selectedParts[1] = true;
                      

                        touchConsumesEvent = true;
                        needInvalidation = true;
                    } else if (intersectWarningParts) {
                        // If they clicked on a portion, select that portion of the selector
                        boolean isPortrait = !(getWidth() > getHeight());
                        boolean intersectFound;
                        if (isPortrait) {
                            intersectFound = intersectPortraitParts(x, y, partActive);
                        } else {
                            intersectFound = intersectLandscapeParts(x, y, partActive);
                        }
                        if (intersectFound) {
                            touchConsumesEvent = true;
                            needInvalidation = true;
                        }
                    }


                break;

           

            case MotionEvent.ACTION_UP:
            	// UP only releases the pressed look; the selection and the open state stay until
            	// closeOrOpenSelector runs again.
            	ABELog.e(TAG, "onTouchEvent ACTION_UP") ;

                // Release the buttons
            	openButton.setPressed(false);
                cancelButton.setPressed(false);
                // Do not consume
                touchConsumesEvent = false;
                needInvalidation = false;
                break;
           
        }

        // A button press leaves needInvalidation false, so only side or part changes request a
        // redraw here.
        if (needInvalidation) {
            invalidate();
        }

        ABELog.d(TAG, "onTouchEvent touchConsume = " + touchConsumesEvent) ;
        return touchConsumesEvent;
    }


  
    /**
     * ViewGroups skip onDraw by default, hence setWillNotDraw(false). Both animators start at 0,
     * so the selector begins closed. The static paints and icons are reset by every instance. Each
     * button is measured to its drawable's exact intrinsic size for layoutButtons and onDraw;
     * cancelButton starts GONE and part 0 starts active.
     */
    private void initSelector() {
        ABELog.e(TAG, "init") ;
        setWillNotDraw(false);

        long curTime = AnimationUtils.currentAnimationTimeMillis();
        buttonAnim.setPosition(0, curTime);
        warningAnim.setPosition(0, curTime);

        selectorPaint.setColor(Color.RED);
        selectorPaint.setStrokeWidth(1);
        selectorPaint.setStyle(Paint.Style.FILL);
        selectorPaint.setAntiAlias(true);

        partPaint.setColor(Color.RED);
        partPaint.setStrokeWidth(1);
        partPaint.setStyle(Paint.Style.FILL);
        partPaint.setAntiAlias(true);

        for (int i = 0; i < 6; ++i) {
            partIcons[i] = getResources().getDrawable(partIconResources[i]);
        }

        openButton = new ImageView(getContext());
        cancelButton = new ImageView(getContext());

        openButton.setImageResource(R.drawable.danger_selector_button);
        openButton.measure(
                MeasureSpec.makeMeasureSpec(openButton.getDrawable().getIntrinsicWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(openButton.getDrawable().getIntrinsicHeight(), MeasureSpec.EXACTLY));

        cancelButton.setImageResource(R.drawable.danger_cancel_selector_button);
        cancelButton.measure(
                MeasureSpec.makeMeasureSpec(cancelButton.getDrawable().getIntrinsicWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cancelButton.getDrawable().getIntrinsicHeight(), MeasureSpec.EXACTLY));
        cancelButton.setVisibility(GONE);

        this.addView(openButton);
        this.addView(cancelButton);
        partActive[0] = true;
    }


    /**
     * Flips isOpen. Opening selects both sides and only part 0, targets sideOffset and buttonSize,
     * posts the auto-close, calls onReset and shows the cancel button. Closing targets 0, removes
     * the auto-close and, unless silent, reports direction and hotspot type. Either way both
     * animators get a new target and one step at the same timestamp.
     */
    void closeOrOpenSelector(boolean silent) {
        ABELog.d(TAG, "closeOrOpenSelector") ;
        isOpen = !isOpen;

        // If we just opened it, start the auto-close timer
        if (isOpen) {
            ABELog.d(TAG, "closeOrOpenSelector : OPEN selector") ;
            selectedParts[0] = true;
            selectedParts[1] = true;
            for (int i = 0; i < 6; ++i) {
                partActive[i] = false;
            }
            partActive[0] = true;
            savedOffset = sideOffset;
            savedSize = buttonSize;
            handler.postDelayed(autoCloseRunnable, 5000);

            // Notify the listener of the reset
            if (listener != null) {
                listener.onReset();
            }

            cancelButton.setVisibility(VISIBLE);
            openButton.setVisibility(GONE);
        } else {
            // Otherwise, stop the timer
        	ABELog.d(TAG, "closeOrOpenSelector  : CLOSE selector ") ;
            savedOffset = 0;
            savedSize = 0;
            openButton.setPressed(false);

            handler.removeCallbacks(autoCloseRunnable);

            if (!silent && listener != null) {
                DirectionEnum direction = DirectionEnum.UNKNOWN;
                // Only left gives CONTRARY_DIRECTION and only right gives MY_DIRECTION; both true
                // (no side touched since opening) or both false gives UNKNOWN.
                if (selectedParts[0] && !selectedParts[1]) {
                	ABELog.d(TAG, "closeOrOpenSelector mSelectedPart 0") ;
                    direction = DirectionEnum.CONTRARY_DIRECTION;
                } else if (selectedParts[1] && !selectedParts[0]) {
                	ABELog.d(TAG, "closeOrOpenSelector mSelectedPart 1") ;
                    direction = DirectionEnum.MY_DIRECTION;
                } else {
                	ABELog.d(TAG, "closeOrOpenSelector else") ;
                    direction = DirectionEnum.UNKNOWN;
                }

                // -1 when no part is active, as after a touch that hit only a cell edge.
                int selectedValue = getSelectedHotspotType();
                listener.onDirectionSelected(selectedValue, direction);
            }
            cancelButton.setVisibility(GONE);
            openButton.setVisibility(VISIBLE);
        }

        long curTime = AnimationUtils.currentAnimationTimeMillis();

        // The step at the same timestamp as setTarget lets isSettled below decide whether a
        // runnable must drive the rest.
        buttonAnim.setTarget(savedOffset, curTime);
        buttonAnim.step(curTime);

        warningAnim.setTarget(savedSize, curTime);
        warningAnim.step(curTime);

        if (!buttonAnim.isSettled()) {
            // removeCallbacks before post keeps at most one queued copy when the selector toggles
            // again mid-animation.
            removeCallbacks(buttonAnimRunnable);
            post(buttonAnimRunnable);
        }

        if (!warningAnim.isSettled()) {
            removeCallbacks(warningAnimRunnable);
            post(warningAnimRunnable);
        }
    }

    // Hotspot type of the first active part, or -1 if none is active
    private int getSelectedHotspotType() {
        // Scans in index order and returns the code for the first active part; only part 3 active
        // returns 4.
        for (int i = 0; i < 6; ++i) {
            if (partActive[i]) {
                switch (i) {
                    case 0:
                        return 2;
                    case 1:
                        return 0;
                    case 2:
                        return 5;
                    case 3:
                        return 4;
                    case 4:
                        return 1;
                    case 5:
                        return 6;
                }
            }
        }
        return -1;
    }

}

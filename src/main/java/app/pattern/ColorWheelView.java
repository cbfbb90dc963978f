/*
 * Draws a hue ring around a filled center disc and turns touches into a color choice. Touching or
 * dragging on the ring picks a color by angle and fills the disc with it; pressing the disc and
 * releasing inside it reports that color to the listener. Geometry sits in static fields that
 * every constructor overwrites, so all instances share the last size given.
 */
package app.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import app.spiral.PatternListController;

public final class ColorWheelView extends View {
    public final Paint wheelPaint;
    public static int width = 200;
    public static int height = 200;
    public static int innerRadius = 72;
    public final int[] colors;
    public final Paint indicatorPaint;
    public final RectF oval;
    public final ColorListener listener;
    public boolean pressed;
    public boolean centerPressed;
    
    public ColorWheelView(Context context, PatternListController listener, int color, int size) {
        super(context);
        width = size;
        height = size;
        innerRadius = size / 3;
        this.listener = listener;
        // Nine evenly spread stops with red at both ends, so the ring has no seam; onTouchEvent
        // blends the same array to match what is drawn.
        int[] colors = new int[9];
        colors[0] = Color.RED;
        colors[1] = 0xFFFF00FF;
        colors[2] = Color.BLUE;
        colors[3] = 0xFF00FFFF;
        colors[4] = Color.WHITE;
        colors[5] = Color.BLACK;
        colors[6] = Color.GREEN;
        colors[7] = 0xFFFFFF00;
        colors[8] = Color.RED;
        this.colors = colors;
        // Centered at the origin; onDraw translates the canvas to the view center before drawing.
        SweepGradient shader = new SweepGradient(0f, 0f, colors, null);
        this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wheelPaint.setShader(shader);
        this.wheelPaint.setStyle(Paint.Style.STROKE);
        this.wheelPaint.setStrokeWidth((float)innerRadius);
        // The radius reaches the middle of the stroke so the outer edge lands at width. Example:
        // size 300 gives stroke 100 and radius 250, so the ring spans 200 to 300 from the center.
        float radius = width - this.wheelPaint.getStrokeWidth() * 0.5f;
        this.oval = new RectF(-radius, -radius, radius, radius);
        this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.indicatorPaint.setColor(color);
        this.indicatorPaint.setStrokeWidth(5f);
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(ColorWheelView.width * 2, ColorWheelView.height * 2);
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.translate((float) width, (float) width);
        canvas.drawOval(this.oval, this.wheelPaint);
        float centerRadius = (float) innerRadius;
        Paint indicatorPaint = this.indicatorPaint;
        canvas.drawCircle(0, 0, centerRadius, indicatorPaint);
        if(this.pressed) {
            int color = indicatorPaint.getColor();
            indicatorPaint.setStyle(Paint.Style.STROKE);
            // Full alpha while the finger stays over the disc, half alpha once it slides off.
            if(this.centerPressed) {
                indicatorPaint.setAlpha(255);
            }
            else {
                indicatorPaint.setAlpha(128);
            }
            
            canvas.drawCircle(0f, 0f, innerRadius + indicatorPaint.getStrokeWidth(), indicatorPaint);
            indicatorPaint.setStyle(Paint.Style.FILL);
            // setAlpha changed the paint color, so restoring the saved color also restores its
            // alpha for the next fill.
            indicatorPaint.setColor(color);
        }
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - width;
        float y = event.getY() - height;
        // Touches within innerRadius of the center count as the disc; everything else, including
        // the gap inside the ring, is handled as the ring.
        boolean center = Math.sqrt(((double)(x * x + y * y))) <= innerRadius;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A down outside the disc clears pressed and falls through to the angle color pick
                // below.
                this.pressed = center;
                if(center) {
                    this.centerPressed = true;
                    this.invalidate();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                if(this.pressed) {
                    if(center) {
                        int color = this.indicatorPaint.getColor();
                        this.listener.onColorSelected(color);
                    }

                    this.pressed = false;
                    this.invalidate();
                    return true;
                }

                return true;
            }
            default: {
            	return true;
            }
        }
        
        // Reached on ACTION_MOVE or an off-disc ACTION_DOWN. While the disc is pressed, only
        // crossing its edge causes a redraw.
        if(this.pressed) {
        	if(this.centerPressed == center) {
        		return true;
        	}
        	
            this.centerPressed = center;
        }
        else {
        	// atan2 over 2π gives -0.5 to 0.5; negatives are shifted up by one, giving 0 to 1 from
        	// the positive x axis.
        	float angle = (float) Math.atan2(y, x) / 6.283185f;
        	if(angle < 0) {
        		angle++;
        	}
        	
        	int[] colors = this.colors;
        	int color;
        	if(angle <= 0) {
        		color = colors[0];
        	}
        	else if(angle >= 1) {
        		color = colors[colors.length - 1];
        	}
        	else {
        		// Per-channel linear blend of the two neighbouring stops. Example: angle 0.3 gives
        		// position 2.4, stops 2 (blue) and 3 (0xFF00FFFF), distance 0.4, so green is
        		// round(255 × 0.4) = 102 and the color is argb(255, 0, 102, 255).
        		float position = angle * (float)(colors.length - 1);
        		int index = (int)position;
        		float distance = position - index;
        		int startColor = colors[index];
        		int endColor = colors[index + 1];
        		int startAlpha = Color.alpha(startColor);
        		int alpha = Math.round((Color.alpha(endColor) - startAlpha) * distance) + startAlpha;
        		int startRed = Color.red(startColor);
        		int red = Math.round((Color.red(endColor) - startRed) * distance) + startRed;
        		int startGreen = Color.green(startColor);
        		int green = Math.round((Color.green(endColor) - startGreen) * distance) + startGreen;
        		int startBlue = Color.blue(startColor);
        		color = Color.argb(alpha, red, green, Math.round(distance * (Color.blue(endColor) - startBlue)) + startBlue);
        	}
        	
        	this.indicatorPaint.setColor(color);
        }
        
        this.invalidate();
        return true;
    }
}

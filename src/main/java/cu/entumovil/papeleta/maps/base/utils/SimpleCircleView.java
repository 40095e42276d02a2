/*
 * Draws one anti-aliased circle of radius 24 px, centered at the point given to the constructor.
 */
package cu.entumovil.papeleta.maps.base.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class SimpleCircleView extends View {

    Paint drawPaint;
    float top, left;


    public SimpleCircleView(Context context, float left, float top) {
        super(context);
        this.left = left;
        this.top = top;
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(left, top, 24.0f, drawPaint);
        // The color is set after drawing, so the first draw uses the Paint's default black and
        // later draws are green.
        drawPaint.setColor(Color.GREEN);
    }

    /**
     * This constructor leaves the center at (0, 0).
     */
    public SimpleCircleView(Context context) {
        super(context);
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

}

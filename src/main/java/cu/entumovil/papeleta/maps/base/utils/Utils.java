/*
 * Static helpers for map screens: mapsforge markers and paints, a place info layout, a memory
 * check, sampled bitmap decoding and rendering a view into a bitmap. createBitmap must run before
 * either createTappableMarker method, because both index the static icon arrays it fills. The
 * private constructor throws, so the class is never instantiated.
 */
package cu.entumovil.papeleta.maps.base.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cu.entumovil.papeleta.MainMapActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.model.lugar;

import java.io.FileInputStream;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.LayerManager;
import org.mapsforge.map.layer.overlay.Marker;

public final class Utils {
    /**
     * Marker icons indexed by place category, filled by createBitmap. bitmaps2 holds the alternate
     * icon set at the same indexes.
     */
    public static  Bitmap[] bitmaps;
    public static Bitmap[] bitmaps2;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableHome(Activity activity) {
        // getActionBar is only available from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(View view, Drawable background) {
        // setBackground exists from API 16. Older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    static Marker createMarker(Context c, int resource, LatLong latLong) {
        Drawable drawable = c.getResources().getDrawable(resource);
        Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(drawable);
        // Mapsforge bitmaps are reference-counted, so the marker gets its own reference here.
        bitmap.incrementRefCount();
        // Shifting up by half the height puts the bitmap's bottom edge on the point, so a pin's
        // tip marks the location.
        return new Marker(latLong, bitmap, 0, -bitmap.getHeight() / 2);
    }


    public static Paint createPaint(int color, int strokeWidth, Style style) {
        Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        return paint;
    }

    /**
     * Builds a vertical info panel for a place, in this order: an optional image, the bold name,
     * the alternate name, a 3 px black rule and a "see more" line, with 20 dp of padding.
     */
    public static LinearLayout createLayout(lugar location, Context context) {
        LinearLayout holder = new LinearLayout(context);
        holder.setOrientation(LinearLayout.VERTICAL);

        ImageView img = null;
        // An image view is added only when the place has non-empty image data.
        if (location.getImagen() != null && !location.getImagen().equals("")) {
            img = new ImageView(context);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(150, 100);
            p.gravity = Gravity.LEFT;
            img.setLayoutParams(p);
            try {
                if (location.getImagen() != null) {
                    // The image data is Base64. A decoding failure is logged and the image view is
                    // still added, without a picture.
                    byte[] decodedString = Base64.decode(location.getImagen(), Base64.DEFAULT);
                    android.graphics.Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    img.setImageBitmap(decodedByte);
                } else {
                    img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.imagendefault));
                }
            } catch (Exception e) {
                Log.e("ERROR",e.getMessage());
            }
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        TextView t = new TextView(context);
        t.setText(location.getNombre());
        t.setTextSize(18);
        t.setTextColor(context.getResources().getColor(android.R.color.black));
        t.setTypeface(null, Typeface.BOLD);
        TextView t2 = new TextView(context);

        // Alternate names of 21 or more characters are cut to 20 plus "...". For example, 25
        // characters become 23.
        if (location.getNombreAlternativo()!=null&&location.getNombreAlternativo().length() >= 21) {
            t2.setText(location.getNombreAlternativo().substring(0, 20)+"...");

        } else {
            t2.setText(location.getNombreAlternativo());
        }
        t2.setTextSize(18);
        t2.setTextColor(context.getResources().getColor(android.R.color.black));


        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
        v.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.setLayoutParams(params);
        if (img != null) {
            holder.addView(img);
        }
        holder.addView(t);
        holder.addView(t2);
        holder.addView(v);

        TextView t3 = new TextView(context);
        t3.setText(R.string.see_more);
        t3.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        t3.setTypeface(null, Typeface.BOLD);
        t3.setGravity(Gravity.RIGHT);

        holder.addView(t3);

        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 20 dp to pixels with rounding. At density 2.0, 20 * 2 + 0.5 = 40.5, which
        // truncates to 40 px.
        int dpAsPixels = (int) (20 * scale + 0.5f);
        holder.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        return holder;
    }


    /**
     * Returns false when the product of the three arguments, plus the native heap already
     * allocated, plus a pad, reaches the VM's maximum memory. The pad is the larger of 4 MiB and
     * 10% of max memory, so with a 64 MiB limit it is 6.4 MiB.
     */
    public static boolean checkBitmapFitsInMemory(long bmpwidth, long bmpheight, int bmpdensity) {
        long reqsize = bmpwidth * bmpheight * bmpdensity;
        long allocNativeHeap = android.os.Debug.getNativeHeapAllocatedSize();
        long heapPad = (long) Math.max(4 * 1024 * 1024, Runtime.getRuntime().maxMemory() * 0.1);
        if ((reqsize + allocNativeHeap + heapPad) >= Runtime.getRuntime().maxMemory()) {
            return false;
        }
        return true;
    }




    /**
     * Two passes: the first reads only the image dimensions, and the second decodes with a
     * power-of-two sample size. Any exception is printed and null is returned.
     */
    private static android.graphics.Bitmap decodeBitmapFromPath(String path) {
        android.graphics.Bitmap bitmap = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.outHeight = 100;
        o.outWidth = 100;

        int REQUIRED_SIZE = 70;

        try {
            FileInputStream fis = new FileInputStream(path);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Halves both sides while both halves stay at least 70. For 1000x800: 500x400,
            // 250x200, 125x100, then 62 is below 70, so the scale is 8.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = scale;
            FileInputStream fis1 = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis1, null, op);
            fis1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The two resource lists are parallel, so an index names the same category in both. Each call
     * replaces both arrays.
     */
    public static void createBitmap(Context c){
        int [] resource = new int [] {
                R.drawable.centro_cultural, R.drawable.cine,
                R.drawable.teatro, R.drawable.centro_cultural,
                R.drawable.museo, R.drawable.galeria, R.drawable.centro_cultural,
                R.drawable.biblioteca, R.drawable.institucion_cultural, R.drawable.hotel,
                R.drawable.institucion_cultural,
                R.drawable.biblioteca,  R.drawable.institucion_cultural,
                R.drawable.biblioteca, R.drawable.centro_nocturno,
                R.drawable.centro_nocturno,
                R.drawable.centro_nocturno, R.drawable.institucion_cultural, R.drawable.star,
                R.drawable.star, R.drawable.biblioteca, R.drawable.centro_nocturno, R.drawable.cabaret,
                R.drawable.star, R.drawable.star, R.drawable.institucion_cultural, R.drawable.star
        };
        int [] resource2 = new int [] {
                R.drawable.centro_cultural2, R.drawable.cine2,
                R.drawable.teatro2, R.drawable.centro_cultural2,
                R.drawable.museo2, R.drawable.galeria2, R.drawable.centro_cultural2,
                R.drawable.biblioteca2, R.drawable.institucion_cultural2, R.drawable.hotel2,
                R.drawable.institucion_cultural2,
                R.drawable.biblioteca2,  R.drawable.institucion_cultural2,
                R.drawable.biblioteca2, R.drawable.centro_nocturno2,
                R.drawable.centro_nocturno2,
                R.drawable.centro_nocturno2, R.drawable.institucion_cultural2, R.drawable.star2,
                R.drawable.star2, R.drawable.biblioteca2, R.drawable.centro_nocturno2, R.drawable.cabaret2,
                R.drawable.star2, R.drawable.star2, R.drawable.institucion_cultural2, R.drawable.star2
        };
        // The arrays have 31 slots but 27 icons are loaded, so only indexes 0 to 26 hold bitmaps.
        bitmaps =new Bitmap[31];
        bitmaps2=new Bitmap[31];
        int index=0;
        for(int i:resource){
            Drawable drawable = c.getResources().getDrawable(i);
            Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(drawable);
            bitmaps[index++]=bitmap;
        }
        int index2=0;
        for(int i:resource2){
            Drawable drawable = c.getResources().getDrawable(i);
            Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(drawable);

            bitmaps2[index2++]=bitmap;
        }

    }


    /**
     * resource is both the icon index into bitmaps and the category handed to the marker. All
     * markers of a category share one bitmap, so each call adds a reference.
     */
    public static Marker createTappableMarker(MainMapActivity c, LayerManager layerManager, LatLong latLong, Integer resource, lugar location) {
        Bitmap b=bitmaps[resource];
        b.incrementRefCount();
        return new MapaTuristicoMarker(latLong, 0, 0, c, layerManager, resource, location, b);
    }
    /**
     * Same as createTappableMarker, but with the alternate icon set.
     */
    public static Marker createTappableMarker2(MainMapActivity c, LayerManager layerManager, LatLong latLong, Integer resource, lugar location) {
        Bitmap b=bitmaps2[resource];
        b.incrementRefCount();
        return new MapaTuristicoMarker(latLong, 0, 0, c, layerManager, resource, location, b);
    }



    private Utils() {
        throw new IllegalStateException();
    }


    /**
     * Lays the view out at its current measured size, copies its drawing cache and converts the
     * copy into a mapsforge bitmap.
     */
    public static Bitmap viewToBitmap(Context context,View viewToRender) {

        // getSize strips the mode bits, so the current measured sizes are passed as UNSPECIFIED
        // specs.
        viewToRender.measure(View.MeasureSpec.getSize(viewToRender.getMeasuredWidth()),
                View.MeasureSpec.getSize(viewToRender.getMeasuredHeight()));
        viewToRender.layout(0, 0, viewToRender.getMeasuredWidth(), viewToRender.getMeasuredHeight());
        viewToRender.setDrawingCacheEnabled(true);
        Drawable d;
        try {
            // The bitmap is taken from the cache before the finally block disables it.
            d=new BitmapDrawable(context.getResources(),android.graphics.Bitmap.createBitmap(viewToRender.getDrawingCache()));
        } finally {

            viewToRender.setDrawingCacheEnabled(false); // clear drawing cache
        }
        return AndroidGraphicFactory.convertToBitmap(d);
    }

}

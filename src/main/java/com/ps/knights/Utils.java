/*
 * Static helpers for short view animations and for copying streams. Each animation runs once for
 * one second through an ObjectAnimator on a translation property.
 */
package com.ps.knights;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	
	
	public static void showBounceAnimation_withError(Context con,EditText v,String msg)
	{
		
			// Drops the field from 100 pixels above its place back into position with a bounce,
			// after showing the error text on it.
			ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", -100f, 0f );
			v.setError( msg ); 
			animY.setDuration(1000);//1sec
			animY.setInterpolator(new BounceInterpolator());

			animY.setRepeatCount(0);//-1=infinte
			animY.start();

		
		}
	
	
	
	public static void showBounceAnimation(Context con,View v,String msg)
	{
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", -100f, 0f );
		animY.setDuration(1000);//1sec
		animY.setInterpolator(new BounceInterpolator());
		animY.setRepeatCount(0);//-1=infinte
		animY.start();

		
		}
	
	public static void showAccelerateAnimation(Context con,View v, float start,float end)
	{
        // Slides the view horizontally from the start offset to the end offset, speeding up toward
        // the end.
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationX",   start, end  );
		animY.setDuration(1000);//1sec
		animY.setInterpolator(new AccelerateInterpolator());
		animY.setRepeatCount(0);//-1=infinte
		animY.start();

		
		}
	
	
	/**
	 * Copies in 1024-byte chunks until read returns -1 and wraps any failure in a
	 * RuntimeException; neither stream is closed or flushed here, so the caller owns that.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){ throw new RuntimeException(ex); }
    }
	
}

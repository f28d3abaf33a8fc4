/*
 * Maps animation progress t in [0,1] to a bouncing curve that reaches about 1 by t≈0.315, then
 * dips and returns to 1 three times.
 */
package com.ps.knights;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator{
    
	  public HesitateInterpolator() {
	  }

	  public float getInterpolation(float t) {
	     // Piecewise quadratic curve that bounces up to 0.7, 0.9 and 0.95 before settling
	    if(t<0.31489){
	    	// At t=0.31489 this piece and the next both give about 1.0, so the curve has no jump.
	    	return (float) (t*1.1226*8*(1.1226*t));
	    }else if(t<0.6599){
	    	return (float) (8*(t*1.1226-.54719)*(t*1.1226-.54719)+0.7);
	    }else if(t<0.85908){
	    	return (float) (8*(t*1.1226-.8526)*(t*1.1226-.8526)+0.9);
	    }else{
	    	return (float) (8*(t*1.1226-1.0435)*(t*1.1226-1.0435)+0.95);
	    }

	  }
	}

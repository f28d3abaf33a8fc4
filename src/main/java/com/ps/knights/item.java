/*
 * Lets list entries report through isSection whether they are sections.
 */
package com.ps.knights;

public interface item {
	
	public boolean isSection();
    
}

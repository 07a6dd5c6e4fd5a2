/*
 * Directions the capture screen can guide the user toward, plus on-target and none.
 */
package com.quarirex.photaf.ui.camera;

public enum GuidanceDirection {
	
	DirectionGoLeft, 
	DirectionGoRight, 
	DirectionGoUp, 
	DirectionGoDown, 
	DirectionOnTarget, 
	DirectionNone;
}

/*
 * Stand-in for the panorama set's cube face names (com.tortelio, an OpenGL panorama viewer, not
 * served): the six faces of a cubic panorama.
 */
package com.tortelio.enumerations;

public enum PLCubeFaceOrientation {
	PLCubeFaceOrientationFront,
	PLCubeFaceOrientationBack,
	PLCubeFaceOrientationLeft,
	PLCubeFaceOrientationRight,
	PLCubeFaceOrientationUp,
	PLCubeFaceOrientationDown
}

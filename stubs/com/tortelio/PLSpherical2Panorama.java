/*
 * Stand-in for the panorama set's second spherical panorama kind (com.tortelio, an OpenGL panorama
 * viewer, not served; the real one renders large pictures in parts): shown as a spherical one.
 */
package com.tortelio;

public class PLSpherical2Panorama extends PLSphericalPanorama {
}

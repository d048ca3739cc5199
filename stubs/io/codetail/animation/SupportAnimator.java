package io.codetail.animation;

/**
 * Stand-in for the circular-reveal animator of the io.codetail library (not served): the app only
 * declares a field of this type, so the class holds nothing.
 */
public abstract class SupportAnimator {
}

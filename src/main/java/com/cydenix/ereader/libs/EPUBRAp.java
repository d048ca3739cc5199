/*
 * Declares an empty subclass of EPUBA that adds no members.
 */
package com.cydenix.ereader.libs;

import com.cydenix.ereader.pz.EPUBA;

public class EPUBRAp extends EPUBA {

}

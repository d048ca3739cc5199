/*
 * Enum of four constants, Radio, MagData, JoyData and JoyGroupData, with no fields or methods.
 */
package com.cydenix.jmbookstore.interfaces;

public enum GridDataType {
	Radio,  
	MagData, 
	JoyData,
	JoyGroupData
}

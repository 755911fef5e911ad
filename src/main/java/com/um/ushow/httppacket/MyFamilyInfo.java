/*
 * Holds the caller's own family as filled by FamilyListParser: its type, signed flag and details.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Family;

public class MyFamilyInfo {
	public int familyType;
	public boolean signed;
	public Family family;
}

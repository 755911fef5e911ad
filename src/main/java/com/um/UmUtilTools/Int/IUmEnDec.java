package com.um.UmUtilTools.Int;

/**
 * The cipher that UmEnDec loads at run time. A null output buffer asks only for the output
 * length; otherwise the result is written to out and its length returned, 0 on failure.
 */
public interface IUmEnDec
{
	/**
	 * Call once with out null to learn the length, then again with a buffer that large.
	 */
	int EncData(byte[] pIn, byte[] strKey, byte[] out);
	
	int DecData(byte[] pIn, byte[] strKey, byte[] out);
}

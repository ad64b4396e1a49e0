package com.valleno.wavewear;

public class CurrencyEntry
{
	public String code = "";

	public String word1;
	public String word2;
	public String word3;
	public String word4;
	/**
	 * Index of the next entry sharing word1..word4; -1 means none.
	 */
	public int next1 = -1;
	public int next2 = -1;
	public int next3 = -1;
	public int next4 = -1;

	public CurrencyEntry (String sk, String tt, String pa, String an, String du)
	{
		// The code is stored in lower case, so a spoken code matches it. sk must not be null.
		code = sk.toLowerCase ();
		word1 = tt;
		word2 = pa;
		word3 = an;
		word4 = du;
	}
}

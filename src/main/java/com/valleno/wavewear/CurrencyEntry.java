/*
 * Stores a currency code and four words, with four next-indexes that link entries into per-word
 * chains and all start unlinked.
 */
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
	/**
	 * next2 to next4 follow word2 to word4 in the same way as next1.
	 */
	public int next2 = -1;
	public int next3 = -1;
	public int next4 = -1;

	public CurrencyEntry (String code, String word1, String word2, String word3, String word4)
	{
		// The code is stored in lower case, so a spoken code matches it. code must not be null.
		this.code = code.toLowerCase ();
		// The words are kept as given, with their case unchanged, and may be null.
		this.word1 = word1;
		this.word2 = word2;
		this.word3 = word3;
		this.word4 = word4;
	}
}

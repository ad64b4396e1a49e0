package com.valleno.wavewear;

public class AppEntry2
{
	public String sortKey = "";

	public String title;
	public String packageName;
	public String activityName;
	public String dataUri;
	/**
	 * A value of -1 means no match has been recorded yet.
	 */
	public int titleMatch = -1;
	public int packageMatch = -1;
	public int activityMatch = -1;
	public int dataMatch = -1;

	public AppEntry2 (String sk, String tt, String pa, String an, String du)
	{
		// The sort key is stored in lower case, so sorting ignores case. sk must not be null.
		sortKey = sk.toLowerCase ();
		title = tt;
		packageName = pa;
		activityName = an;
		dataUri = du;
	}
}

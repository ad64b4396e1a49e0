/*
 * Holds one app row's display and state data (label, package, icon, launch intent, selection and
 * visibility flags, ordering and free-text fields) and can duplicate it. copy builds a new
 * instance field by field, so reassigning a field on the duplicate leaves the source unchanged.
 */
package com.valleno.wavewear;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppEntry
{
  public String label, packageName;
  public Bitmap icon;
  public boolean selected = false;
  public boolean visible = true;
  public long rowId = -1;
  public Intent launchIntent = null;
  public int sortKey;
  public String category = "";
  public String tag = "";
  public String note = "";
  public int rank = 0;
  public ArrayList entries = new ArrayList();
  public String[] labels = null;
  
  public static AppEntry copy(AppEntry source)
  {
    AppEntry replacement = new AppEntry();
    
    replacement.selected = source.selected;
    replacement.label = source.label;
    replacement.packageName = source.packageName;
    replacement.icon = source.icon;
    replacement.visible = source.visible;
    replacement.rowId = source.rowId;
    replacement.launchIntent = source.launchIntent;
    replacement.sortKey = source.sortKey;
    replacement.category = source.category;
    replacement.tag = source.tag;
    replacement.note = source.note;
    replacement.rank = source.rank;
    // A fresh list is made, but its elements are the same objects as in the source; icon and
    // launchIntent above are shared references too.
    replacement.entries = new ArrayList();
    for (int ii = 0; ii < source.entries.size(); ii++)
    {
      replacement.entries.add(source.entries.get(ii));
    }
    // A null labels array stays null in the copy; otherwise the array is duplicated, so replacing
    // an element in one does not affect the other.
    if (source.labels != null)
    {
      replacement.labels = new String[source.labels.length];
      for (int ii = 0; ii < source.labels.length; ii++)
      {
        replacement.labels[ii] = source.labels[ii];
      }
    }
    
    return replacement;
  }

}

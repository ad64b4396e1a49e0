/*
 * Holds one category entry: its display name, list position, checkbox selection and default flag,
 * plus a field-by-field copy helper.
 */
package com.valleno.wavewear;

public class Category {
	
	public String name;
	public int index;
	public boolean selected;
	public boolean isDefault;
	
	public Category()
	{
		name = "";
		index = 0;
		selected = false;
		isDefault = false;
	}
	
	/**
	 * Returns a new Category with the same four field values, so changing a field on the copy
	 * leaves the source's fields as they were.
	 */
	public static Category copy(Category c0)
	{
		Category n = new Category();
		n.name = c0.name;
		n.index = c0.index;
		n.selected = c0.selected;
		n.isDefault = c0.isDefault;
		
		return n;
	}
}

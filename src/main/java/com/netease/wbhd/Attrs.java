/*
 * Twelve int identifiers held as compile-time constants, with no methods or state. Java copies
 * each value into every class that reads it, so an edited number reaches callers only once they
 * are recompiled.
 */
package com.netease.wbhd;

public final class Attrs {
	/**
	 * The values run consecutively in declaration order, so as_search_query is 2130968576 plus 8,
	 * which gives 2130968584.
	 */
	public static final int ambilWidth=2130968576;
	public static final int as_console_suggestionLayout=2130968577;
	public static final int as_popup_queryBackground=2130968578;
	public static final int as_popup_suggestionIconBackground=2130968579;
	public static final int as_search_closeIcon=2130968580;
	public static final int as_search_goIcon=2130968581;
	public static final int as_search_iconifiedSearchIcon=2130968582;
	public static final int as_search_noSuggestionsIcon=2130968583;
	public static final int as_search_query=2130968584;
	public static final int as_search_suggestionIcon=2130968585;
	public static final int as_search_text=2130968586;
	public static final int as_search_textColor=2130968587;
}

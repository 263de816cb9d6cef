package com.telrenix.device.model.lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of the variables that content (such as a custom notification's subject and body) may
 * hold, which the controller replaces with their values as it sends the content.
 */
public class UDContentListVariables
{
	/** A variable: the name the user picks, and the text that stands for it in the content. */
	public static class Entry
	{
		private final String name;
		private final String value;

		public Entry(String name, String value)
		{
			this.name = name;
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	/** every list of variables, in the order offered */
	public static final List<UDContentListVariables> allLists = new ArrayList<UDContentListVariables>();

	static
	{
		allLists.add(new UDContentListVariables("System", "Date", "${sys.date}", "Time", "${sys.time}", "Controller", "${sys.name}",
				"Program", "${sys.program}"));
		allLists.add(new UDContentListVariables("Alert", "Node", "${alert.node}", "Control", "${alert.control}", "Value",
				"${alert.value}"));
	}

	private final String name;
	private final List<Entry> entries = new ArrayList<Entry>();

	/**
	 * @param namesAndValues each variable's name, then its text
	 */
	public UDContentListVariables(String name, String... namesAndValues)
	{
		this.name = name;
		// Reads name/text pairs. A trailing name without a text is dropped, e.g. ("Date",
		// "${sys.date}", "Time") gives one entry.
		for ( int i = 0; i + 1 < namesAndValues.length; i += 2 )
			entries.add(new Entry(namesAndValues[i], namesAndValues[i + 1]));
	}

	/**
	 * @return the variables, by name
	 */
	public List<Entry> getSortedEntries()
	{
		// Sorts a copy; entries keeps the order it was given in.
		List<Entry> sorted = new ArrayList<Entry>(entries);
		Collections.sort(sorted, new Comparator<Entry>()
		{
			public int compare(Entry a, Entry b)
			{
				// Case is ignored, so "date" and "Date" sort together.
				return a.name.compareToIgnoreCase(b.name);
			}
		});
		return sorted;
	}

	@Override
	public String toString()
	{
		return name;
	}
}

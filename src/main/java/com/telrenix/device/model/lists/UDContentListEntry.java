package com.telrenix.device.model.lists;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entry of a content list (such as a custom notification): its id, name and values by id.
 */
public class UDContentListEntry
{
	private final int id;
	private final String name;
	/**
	 * Keeps the order values were first added; replacing a value keeps its position.
	 */
	private final Map<String, UDContentListValue> values = new LinkedHashMap<String, UDContentListValue>();

	public UDContentListEntry(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/** Adds the value, replacing one of the same id. */
	public void addValue(UDContentListValue value)
	{
		// value must not be null, since its id is the key.
		values.put(value.getId(), value);
	}

	/**
	 * @return the value of that id, or null
	 */
	public UDContentListValue getValue(String id)
	{
		return values.get(id);
	}
}

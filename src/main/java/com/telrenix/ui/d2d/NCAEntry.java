package com.telrenix.ui.d2d;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a trigger catalog: the name the user sees, the command (or operator) that the
 * program holds, its value, and the category that tells apart the same command of different
 * device kinds.
 */
public class NCAEntry
{
	/** device type key, then command, to the category that the command has on that device type */
	private static final Map<String, Map<String, String>> categoryMap = new HashMap<String, Map<String, String>>();

	/**
	 * The fields are final and set only by the factory methods, so one entry can sit in many
	 * catalog lists at once.
	 */
	public final String name;
	public final String command;
	public final String value;
	public final String category;

	private NCAEntry(String name, String command, String value, String category)
	{
		this.name = name;
		this.command = command;
		this.value = value;
		this.category = category;
	}

	/**
	 * The shorter overloads leave the value, and the category, null.
	 */
	public static NCAEntry create(String name, String command)
	{
		return new NCAEntry(name, command, null, null);
	}

	public static NCAEntry create(String name, String command, String value)
	{
		return new NCAEntry(name, command, value, null);
	}

	public static NCAEntry create(String name, String command, String value, String category)
	{
		return new NCAEntry(name, command, value, category);
	}

	/**
	 * Records that the command, on the devices of the given type key, belongs to the category.
	 */
	public static synchronized void addCategoryMap(String deviceKey, String command, String category)
	{
		// Both static methods lock the class, and that lock is what guards the shared map.
		Map<String, String> commands = categoryMap.get(deviceKey);
		if ( commands == null )
		{
			commands = new HashMap<String, String>();
			categoryMap.put(deviceKey, commands);
		}
		// A second call for the same device key and command replaces the earlier category. The map
		// is static, so every catalog shares it.
		commands.put(command, category);
	}

	/**
	 * @return the category of the command on the devices of the type key, or null when none was recorded
	 */
	public static synchronized String getCategory(String deviceKey, String command)
	{
		Map<String, String> commands = categoryMap.get(deviceKey);
		return commands == null ? null : commands.get(command);
	}

	/**
	 * The lists show the name, not the command.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}

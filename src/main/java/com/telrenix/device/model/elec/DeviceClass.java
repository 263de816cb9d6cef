package com.telrenix.device.model.elec;

/**
 * A class of load that a load control event may address (Smart Energy device classes). The id
 * is the class's bit in a load control event's device class mask; 0 is no class. Each class
 * has default power figures for a node of that class: wattage (W), duty cycle period (minutes)
 * and start and end delays (minutes).
 */
public class DeviceClass implements Cloneable {
	/** the classes as offered for a node, "None" first */
	public static final DeviceClass[] list = {
		new DeviceClass(0, "None", 0, 0),
		new DeviceClass(0x0001, "HVAC Compressor / Furnace", 3500, 30),
		new DeviceClass(0x0002, "Strip Heaters / Baseboard", 5000, 30),
		new DeviceClass(0x0004, "Water Heater", 4500, 30),
		new DeviceClass(0x0008, "Pool Pump / Spa / Jacuzzi", 1500, 60),
		new DeviceClass(0x0010, "Smart Appliances", 1000, 30),
		new DeviceClass(0x0020, "Irrigation Pump", 1500, 60),
		new DeviceClass(0x0040, "Managed Commercial & Industrial Loads", 1000, 30),
		new DeviceClass(0x0080, "Simple Misc. Loads", 100, 30),
		new DeviceClass(0x0100, "Exterior Lighting", 300, 60),
		new DeviceClass(0x0200, "Interior Lighting", 300, 60),
		new DeviceClass(0x0400, "Electric Vehicle", 3300, 60),
		new DeviceClass(0x0800, "Generation Systems", 0, 0),
	};

	private int id;
	private final String name;
	private int wattage;
	private int dutyCyclePeriod;
	private int startDelay;
	private int endDelay;

	/**
	 * Start and end delays stay 0, since no constructor argument or setter sets them.
	 */
	private DeviceClass(int id, String name, int wattage, int dutyCyclePeriod) {
		this.id = id;
		this.name = name;
		this.wattage = wattage;
		this.dutyCyclePeriod = dutyCyclePeriod;
	}

	/**
	 * @return a copy of the class with this id (callers may change it), or an unnamed class for an
	 *         unknown id
	 */
	public static DeviceClass getDeviceClass(int id) {
		for (DeviceClass c : list) {
			if (c.id == id) {
				try {
					// A clone, so callers' setters never change the shared entries of list.
					return (DeviceClass) c.clone();
				} catch (CloneNotSupportedException e) {
					// Not reached, since the class implements Cloneable; leaving the loop would
					// still yield a generated class.
					break;
				}
			}
		}
		// e.g. id 0x1000 gives "Class 0x1000"; a two-bit mask such as 3 is not in list either and
		// gets "Class 0x0003".
		return new DeviceClass(id, String.format("Class 0x%04X", id), 0, 0);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getWattage() {
		return wattage;
	}

	public void setWattage(int wattage) {
		this.wattage = wattage;
	}

	public int getDutyCyclePeriod() {
		return dutyCyclePeriod;
	}

	public void setDutyCyclePeriod(int dutyCyclePeriod) {
		this.dutyCyclePeriod = dutyCyclePeriod;
	}

	public int getStartDelay() {
		return startDelay;
	}

	public int getEndDelay() {
		return endDelay;
	}

	/** Classes are the same by id. */
	public boolean equals(Object o) {
		// Only the id counts, so a clone with a changed wattage still equals its list entry. setId
		// changes the hash too, so do not change the id of an instance kept in a hash set.
		return o instanceof DeviceClass && ((DeviceClass) o).id == id;
	}

	public int hashCode() {
		return id;
	}

	public String toString() {
		return name;
	}
}

/*
 * Builds the trigger catalog for Insteon device types: the comparison operators, status values,
 * action commands, control values and link properties that each kind of device offers. The
 * constructor first creates NCAEntry values, each holding a label, a command or property code, an
 * optional value and an optional category. It then groups them into UDTriggerCatalogEntry objects
 * and stores them in the inherited catalogMap, keyed by device type strings or by the key lists in
 * devType. Some keys map to one entry and others to an array of entries. getCatalogMapKeyString
 * picks the key for a node, with one device type split into two synthetic FanLinc keys.
 */
package com.telrenix.ui.d2d;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;

import java.util.Arrays;
import java.util.Vector;

/**
 * Its only state is a10Entry plus what the constructor puts into the inherited catalogMap,
 * groupCatalogEntry and defaultCatalogEntry, so the whole catalog exists once the constructor
 * returns.
 */
class UDTriggerInsteonCatalog extends UDTriggerCatalog {

	/**
	 * Synthetic catalogMap keys rather than device type codes; getCatalogMapKeyString returns one
	 * of them for type "01.2E", and the constructor stores a catalog under each.
	 */
	private static final String FANLINC_KEY_2 = "fanlinc_2";
	private static final String FANLINC_KEY_1 = "fanlinc_1";
	/**
	 * Stays null unless the first device's product info reports A10 support when this catalog is
	 * built, so callers must check for null.
	 */
	public UDTriggerCatalogEntry a10Entry;
	
	/**
	 * Builds every entry in order, because later catalogs clone or reuse earlier ones; moving a
	 * block above the entries it clones would change what the clone starts with.
	 */
	UDTriggerInsteonCatalog() {
		super();

		String groupRly = "GenericRelay";
		

		/**
		 * Operator Catalog
		 */
		NCAEntry operator_is = NCAEntry.create("is", "=");
		// Each operator pairs its display text with the same operator written with XML entities
		// for < and >, so "<=" is stored as "&lt;=".
		NCAEntry operator_isnot = NCAEntry.create("is not", "!=");
		NCAEntry operator_lt = NCAEntry.create("<", "&lt;");
		NCAEntry operator_gt = NCAEntry.create(">", "&gt;");
		NCAEntry operator_lte = NCAEntry.create("<=", "&lt;=");
		NCAEntry operator_gte = NCAEntry.create(">=", "&gt;=");

		/** 
		 * Status/Link Values: On/Off and related
		 */
		NCAEntry valOn = NCAEntry.create("100%", "ST", "255");
		// Plain status values compare ST against 255 for full on and 0 for off; the dimmer status
		// list starts with valOff so level 0 reads "Off" rather than "0%".
		NCAEntry valOff = NCAEntry.create("Off", "ST", "0");
		
		/** 
		 * Status/Link Values: On/Off and related for relays
		 */
		NCAEntry valKpRelayOn = NCAEntry.create("On", "ST", "255", groupRly);
		// These relay variants carry the GenericRelay category, which the loop over
		// devType.allRelays below also registers for ST.
		NCAEntry valKpRelayOff = NCAEntry.create("Off", "ST", "0", groupRly);

		/**
		 * Status/Link Values: On/Off and related
		 */
		NCAEntry valDimOn = NCAEntry.create("On", "DON");
		NCAEntry valDimOff = NCAEntry.create("Off", "DOF");
		NCAEntry valDimFastOn = NCAEntry.create("Fast On", "DFON");
		NCAEntry valDimFastOff = NCAEntry.create("Fast Off", "DFOF");
		NCAEntry valDimUp = NCAEntry.create("Fade Up", "BMAN", "1");
		NCAEntry valDimDown = NCAEntry.create("Fade Down", "BMAN", "0");
		NCAEntry valDimStop = NCAEntry.create("Fade Stop", "SMAN");
		NCAEntry valDimBright = NCAEntry.create("Bright", "BRT");
		NCAEntry valDimDim = NCAEntry.create("Dim", "DIM");

		/**
		 * Action Values: On/Off and related
		 */
		NCAEntry actDimOn = NCAEntry.create("On", "DON");
		// Only the Off action carries an explicit value, 0; the other dimmer actions send their
		// command with no value.
		NCAEntry actDimOff = NCAEntry.create("Off", "DOF", "0");
		NCAEntry actDimFastOn = NCAEntry.create("Fast On", "DFON");
		NCAEntry actDimFastOff = NCAEntry.create("Fast Off", "DFOF");
		NCAEntry actDimBright = NCAEntry.create("Bright", "BRT");
		NCAEntry actDimDim = NCAEntry.create("Dim", "DIM");
		NCAEntry actBeep = NCAEntry.create("Beep", "BEEP");
		NCAEntry actQuery = NCAEntry.create("Query", "ST");
		// Same Query command as actQuery but tagged with the relay category, for the relay and
		// sensor catalogs.
		NCAEntry actQueryGenericRelay = NCAEntry.create("Query", "ST", null, groupRly);
		
		NCAEntry actDimDimUp = NCAEntry.create("Fade Up", "BMAN", "1");
		NCAEntry actDimDimDown = NCAEntry.create("Fade Down", "BMAN", "0");
		NCAEntry actDimDimStop = NCAEntry.create("Fade Stop", "SMAN");

		/**
		 * Beep Duration Catalog
		 */
		Vector<NCAEntry> bcVec = new Vector<NCAEntry>();
		// The step is chosen from the current value before it is added, giving 1..19 by 1, 20..95
		// by 5 and 100..250 by 10: after 250 the next value is 260, which fails the test, so 51
		// entries result.
		for (int beepDuration = 1, incr = 1; beepDuration < 256; beepDuration += incr) {
			if (beepDuration < 20) {
				incr = 1;
			} else if (beepDuration < 100) {
				incr = 5;
			} else {
				incr = 10;
			}

			String beepDescription = String.format("%d (Beep Duration)",
				beepDuration);
			String beepStatusValue = beepDuration + "";
			NCAEntry beepEntry = NCAEntry.create(beepDescription, "BEEP", beepStatusValue);
			bcVec.add(beepEntry);
		}

		// Converted once here so the same beep list can be appended to many catalogs.
		NCAEntry[] beepCatalog = bcVec.toArray(new NCAEntry[bcVec.size()]);

		// Bounds in degrees for the heat and cool setpoint loops; the stored value is doubled, so
		// 99 degrees becomes "198".
		int an_lo_lo = 1;
		int an_lo_hi = 99;

		int an_mid_lo = 1;
		int an_mid_hi = 99;

		int an_heateco_lo = 1;
		int an_heateco_hi = 99;

		int an_hi_lo = 1;
		// Upper bound of the temperature status list, giving 122 entries from 1 to 122 degrees.
		int an_hi_hi = 122;

		int an_hold_incr = 2;
		int an_hold_lo = 0;
		int an_hold_hi = 100;

		// Step for the temperature loop; with 1 every whole degree gets its own entry.
		int degC_incr = 1;

		// these are the ops, link properties and values for most thermostats
		Vector<NCAEntry> statValVec = new Vector<NCAEntry>();
		// statValVec, actValVec and linkPropVec together feed the main thermostat entry; an item
		// is added to each vector whose list should offer it.
		Vector<NCAEntry> actValVec = new Vector<NCAEntry>();
		Vector<NCAEntry> linkPropVec = new Vector<NCAEntry>();

		/** 
		 * Status/Link Values: On/Off and related for relays
		 */
		for (String key : devType.allRelays) {
			// Registers the GenericRelay category for ST on every relay device key.
			NCAEntry.addCategoryMap(key, "ST", groupRly);
		}

		for (String key : devType.totalineThermostat) {
			// Registers the temp category for ST on the thermostat keys, matching the temp tag on
			// the temperature entries below.
			NCAEntry.addCategoryMap(key, "ST", "temp");
		}

		// Query is added first so it leads the thermostat action list.
		actValVec.add(NCAEntry.create("Query", "ST", null, "temp"));
		NCAEntry[] thermCtrlActions = {
				NCAEntry.create("Fan On", "CLIFS", "7"),
				NCAEntry.create("Fan Auto", "CLIFS", "8"),

				NCAEntry.create("Mode Off", "CLIMD", "0"),
				NCAEntry.create("Mode Heat", "CLIMD", "1"),
				NCAEntry.create("Mode Cool", "CLIMD", "2"),
				NCAEntry.create("Mode Auto", "CLIMD", "3"),
				NCAEntry.create("Mode Fan", "CLIMD", "4"),
				NCAEntry.create("Mode Program Auto", "CLIMD", "5"),
				NCAEntry.create("Mode Program Heat", "CLIMD", "6"),
				NCAEntry.create("Mode Program Cool", "CLIMD", "7"),

		};

		// Fan and mode settings may be tested as status, sent as actions and used as link
		// properties, so each goes into all three vectors.
		for (int i = 0; i < thermCtrlActions.length; i++) {
			statValVec.add(thermCtrlActions[i]);
			actValVec.add(thermCtrlActions[i]);
			linkPropVec.add(thermCtrlActions[i]);
		}

		NCAEntry[] thermCtrListAction = {
			    NCAEntry.create("Calling for Nothing", "CLIHCS", "0"),
			    NCAEntry.create("Calling for Heat", "CLIHCS", "1"),
			    NCAEntry.create("Calling for Cool", "CLIHCS", "2"),
			};

		// Calling-for-heat/cool states are status only; they are never offered as actions or link
		// properties.
		for (int i = 0; i < thermCtrListAction.length; i++) {
			statValVec.add(thermCtrListAction[i]);
		}

		// Clock sync and the one-degree setpoint steps are actions only; the setpoint steps reuse
		// the BRT and DIM commands with value 1.
		NCAEntry timeSync = NCAEntry.create("Synchronize Clock", "@SETTIME", "0");
		NCAEntry setpointUp = NCAEntry.create("Setpoint Up 1\u00B0", "BRT", "1");
		NCAEntry setpointDown = NCAEntry.create("Setpoint Down 1\u00B0", "DIM", "1");
		
		actValVec.add(timeSync);
		actValVec.add(setpointUp);
		actValVec.add(setpointDown);
		
		// On/Off status for the thermostat sub-nodes, tagged temp like the main node's temperature
		// values.
		NCAEntry valKpOn = NCAEntry.create("On", "ST", "255", "temp");
		NCAEntry valKpOff = NCAEntry.create("Off", "ST", "0", "temp");
		
		NCAEntry[] tstat_ngb = {valKpOn, valKpOff};
		
		// status values are sent in half degrees
		for (int i = an_hi_lo; i <= an_hi_hi; i += degC_incr) {
			// Each degree is sent doubled, so 72 degrees is stored as value "144" under ST with
			// the temp category.
			String statusValue = String.format("%d", i * 2);
			String description = String.format("%d\u00B0 (Temperature)", i);
			NCAEntry statValTemp = NCAEntry.create(description, "ST", statusValue, "temp");
			statValVec.add(statValTemp);
		}

		// Humidity
		for (int i = 0; i <= (100 * 1); i++) {
			// Humidity runs 0..100 inclusive, 101 entries, and its value is the percentage itself
			// with no scaling.
			String statusValue = String.format("%d", i);
			String description = String.format("%d%% (Humidity)", i);
			NCAEntry statValTemp = NCAEntry.create(description, "CLIHUM", statusValue);
			statValVec.add(statValTemp);
		}

		// Heat setpoints 1..99 degrees, doubled like temperatures, shared by status, action and
		// link property lists.
		for (int i = an_lo_lo; i <= an_lo_hi; i++) {
			String statusValue = String.format("%d", i * 2);
			String description = String.format("%d\u00B0 (Heat Setpoint)",
					i);
			NCAEntry setpointHeatEntry = NCAEntry.create(description, "CLISPH",
					statusValue);
			statValVec.add(setpointHeatEntry);
			actValVec.add(setpointHeatEntry);
			linkPropVec.add(setpointHeatEntry);
		}

		// Cool setpoints use the same range and doubling as heat setpoints but the CLISPC
		// property.
		for (int i = an_lo_lo; i <= an_lo_hi; i++) {
			String statusValue = String.format("%d", i * 2);
			String description = String.format("%d\u00B0 (Cool Setpoint)",
					i);
			NCAEntry setpointCoolEntry = NCAEntry.create(description, "CLISPC",
					statusValue);
			statValVec.add(setpointCoolEntry);
			actValVec.add(setpointCoolEntry);
			linkPropVec.add(setpointCoolEntry);
		}

		// Special handling for fanlinc.
		String group = FANLINC_KEY_2;
		// The category group and the map key are both fanlinc_2, so these entries belong only to
		// the second FanLinc catalog.
		String fanlincKey = FANLINC_KEY_2;
		NCAEntry.addCategoryMap(fanlincKey, "DON", group);
		// Fan speeds are sent as DON levels: 0 off, 63 low, 191 medium, 255 high; Query has no
		// value.
		NCAEntry fanlinc_off = NCAEntry.create("Off", "DON", "0", group);
		NCAEntry fanlinc_low = NCAEntry.create("Low", "DON", "63", group);
		NCAEntry fanlinc_med = NCAEntry.create("Med", "DON", "191", group);
		NCAEntry fanlinc_high = NCAEntry.create("High", "DON", "255", group);
		NCAEntry fanlinc_getst = NCAEntry.create("Query", "ST", null, group);

		// The same four speeds repeat for ST status values and for OL link properties, each with
		// its own category registration.
		NCAEntry.addCategoryMap(fanlincKey, "ST", group);
		NCAEntry fanlinc_off_st = NCAEntry.create("Off", "ST", "0", group);
		NCAEntry fanlinc_low_st = NCAEntry.create("Low", "ST", "63", group);
		NCAEntry fanlinc_med_st = NCAEntry.create("Med", "ST", "191", group);
		NCAEntry fanlinc_high_st = NCAEntry.create("High", "ST", "255", group);

		NCAEntry.addCategoryMap(fanlincKey, "OL", group);
		NCAEntry fanlinc_off_ol = NCAEntry.create("Off", "OL", "0", group);
		NCAEntry fanlinc_low_ol = NCAEntry.create("Low", "OL", "63", group);
		NCAEntry fanlinc_med_ol = NCAEntry.create("Med", "OL", "191", group);
		NCAEntry fanlinc_high_ol = NCAEntry.create("High", "OL", "255", group);

		/**
		 * Operator catalog for status and link properties (equality and inequality)
		 */
		NCAEntry[] fadeComparisonOps = {
				operator_is,
				operator_isnot,
				operator_lt, operator_gt,
				operator_lte, operator_gte
		};
		
		// Action list for the fanlinc_2 catalog, four speeds followed by Query.
		NCAEntry[] fanlincActionValues = {
			fanlinc_off, fanlinc_low, fanlinc_med, fanlinc_high, fanlinc_getst
		};
		
		NCAEntry[] fanlincStatusValues = {
			fanlinc_off_st, fanlinc_low_st, fanlinc_med_st, fanlinc_high_st
		};
		
		NCAEntry[] fanlincLinkProperties = {
				fanlinc_off_ol, fanlinc_low_ol, fanlinc_med_ol, fanlinc_high_ol
		};
		
		NCAEntry[] groupComparisonOps = {
			operator_is, operator_isnot,
			operator_lt, operator_gt, operator_lte, operator_gte
		};

		// Snapshots of the thermostat vectors, taken after every thermostat item has been added.
		NCAEntry[] statusValueArray = statValVec
				.toArray(new NCAEntry[statValVec.size()]);
		NCAEntry[] actionValueArray = actValVec
				.toArray(new NCAEntry[actValVec.size()]);
		NCAEntry[] linkPropArray = linkPropVec
				.toArray(new NCAEntry[linkPropVec.size()]);

		// these are the ops, link properties and values for most dimmer
		// catalogs
		Vector<NCAEntry> sv = new Vector<NCAEntry>();
		// sv and av hold dimmer status and action values; the two backlight vectors hold the
		// packed and the percentage forms of the backlight setting.
		Vector<NCAEntry> av = new Vector<NCAEntry>();
		Vector<NCAEntry> backlightLevelVec = new Vector<NCAEntry>();
		Vector<NCAEntry> backlightPercentVec = new Vector<NCAEntry>();

		sv.add(valOff);

		// Registers the kpl category for @S_BL on every KeypadLinc dimmer and relay key, matching
		// the packed backlight entries.
		for (String key : devType.keypadLincDimmer) {
			NCAEntry.addCategoryMap(key, "@S_BL", "kpl");
		}

		for (String key : devType.keypadLincRelay) {
			NCAEntry.addCategoryMap(key, "@S_BL", "kpl");
		}

		// Builds 16 x 8 = 128 packed entries, on levels 0..15 each paired with off levels 0..7.
		for (int onLevel = 0; onLevel < 16; onLevel++) {
			for (int offLevel = 0; offLevel < 8; offLevel++) {
				// Packs the off level into the high nibble and the on level into the low
				// nibble, e.g. on level 5 with off level 3 gives (3 << 4) | 5 = 53. The on level
				// must stay below 16 and the off level below 8, or the fields overlap and the value
				// passes 127.
				int commandValue = offLevel << 4 | onLevel;
				String commandValueS = String.format("%d", commandValue);
				String description = String.format(
						"On %2d / Off %d (Backlight Level)", onLevel,
						offLevel);
				backlightLevelVec.add(NCAEntry.create(description, "@S_BL", commandValueS, "kpl"));
			}
		}

		for (int onLevel = 0; onLevel < 101; onLevel++) {
			// Scales a percent to 0..255 with integer division, so 50% gives 127 and 100% gives
			// 255; these entries carry no category.
			int commandValue = (onLevel * 0xFF) / 100;
			String commandValueS = String.format("%d", commandValue);
			String description = String.format("%d%% (Backlight Level)",
					onLevel);
			backlightPercentVec.add(NCAEntry.create(description, "@S_BL", commandValueS));
		}

		// The named dimmer actions come before the percentage ones so they lead the list.
		av.add(actDimOn);
		av.add(actDimOff);
		av.add(actDimFastOn);
		av.add(actDimFastOff);
		av.add(actDimBright);
		av.add(actDimDim);

		av.add(actDimDimUp);
		av.add(actDimDimDown);
		av.add(actDimDimStop);

		av.add(actQuery);
		for (int i = 1; i <= 100; i++) {
			// Same percent scaling as the backlight: 1% gives 2, 40% gives 102; each percent is
			// added both as an ST status and as a DON action.
			int dimlevel = (i * 0xFF) / 100;
			String dimLevelS = String.format("%d", dimlevel);
			String description = String.format("%s%%", i);
			sv.add(NCAEntry.create(description, "ST", dimLevelS));
			av.add(NCAEntry.create(description, "DON", dimLevelS));
		}

		Vector<NCAEntry> lp = new Vector<NCAEntry>();
		// On levels 0..100 inclusive give 101 link property entries, 0% mapping to 0 and 100% to
		// 255.
		for (int i = 0; i <= 100; i++) {
			int loadLevel = (i * 0xFF) / 100;
			String loadLevelS = String.format("%d", loadLevel);
			String description = String.format("%d%% (On Level)", i);
			lp.add(NCAEntry.create(description, "OL", loadLevelS));
		}
		// Walks the rampRates table from its last index down to 0; the stored value is the table
		// index, not the time.
		for (int i = (InsteonOps.rampRates.length - 1); i >= 0; i--) {

			double timeUnits_d = InsteonOps.rampRates[i];
			String unit = "Sec";
			// Times of 60 seconds or more are shown in minutes, so 90 seconds is labelled "1.5 Min
			// (Ramp Rate)".
			if (timeUnits_d >= 60) {
				timeUnits_d /= 60;
				unit = "Min";
			}
			String description = String.format("%.1f %s (Ramp Rate)",
					timeUnits_d, unit);
			lp.add(NCAEntry.create(description, "RR", i + ""));
		}

		// Array forms of the dimmer lists, reused by several catalogs below.
		NCAEntry sv_array[] = sv.toArray(new NCAEntry[sv.size()]);
		NCAEntry av_array[] = av.toArray(new NCAEntry[av.size()]);
		NCAEntry bgl_array[] = backlightLevelVec.toArray(new NCAEntry[backlightLevelVec.size()]);
		NCAEntry bgl_p_array[] = backlightPercentVec.toArray(new NCAEntry[backlightPercentVec.size()]);
		
		NCAEntry lp_array[] = lp.toArray(new NCAEntry[lp.size()]);
		NCAEntry[] comparisonValueOps = {
			operator_is, operator_isnot,
			operator_lt, operator_gt, operator_lte, operator_gte
		};
		// Only equality tests are offered for values that are either sent or not, such as control
		// commands.
		NCAEntry[] goodBadValueOps = {
			operator_is, operator_isnot
		};
		
		NCAEntry[] dimActions = {
			valDimOn, valDimOff, valDimFastOn, valDimFastOff,
			valDimUp, valDimDown, valDimStop, valDimBright, valDimDim
		};
		
		Vector<NCAEntry> fullAndOff_ol = new Vector<NCAEntry>();
		// The loop runs for 100 and 0 and stops at -100, giving just two on levels: 100% as 255
		// and 0% as 0.
		for ( int i = 100; i >= 0; i-=100) {
			int loadLevel = (i * 0xFF) / 100;
			String loadLevelS = String.format("%d", loadLevel);
			String description = String.format("%s%% (On Level)", i);
			fullAndOff_ol.add(NCAEntry.create(description, "OL", loadLevelS));
		}
		
		NCAEntry[] genericRelayActionsOps = {
				operator_is, operator_isnot
			};
		
		NCAEntry[] keypadRelayActions = {
			valKpRelayOn, valKpRelayOff
		};
		NCAEntry[] actionFadeComplianceOps = {
			operator_is, operator_isnot
		};
		
		NCAEntry[] genericRelayActions = {
			valDimOn, valDimOff
		};
		
		NCAEntry[] fadeRelayActionValues = {
				actDimOn, actDimOff, actDimFastOn, actDimFastOff, actQueryGenericRelay
		};
		
		// Link properties for relay switches, which offer only full on or off.
		NCAEntry[] fullAndOffOnLevels = fullAndOff_ol.toArray(new NCAEntry[fullAndOff_ol.size()]);
		
		NCAEntry[] fadeComparisonValues = {
				valOn, valOff
		};
		
		NCAEntry[] fadeActionValues = {
				actDimOn, actDimOff, actQuery
		};

		
		/**
		 * Action Values: Dimmer Group Entries:
		 * 		actDimOn, actDimOff, actDimFastOn, actDimFastOff,
		 * 		actDimBright, actDimDim
		 * 		actBeep, actQuery
		 */
		NCAEntry[] groupActionValues = {
			actDimOn, actDimOff, actDimFastOn, actDimFastOff,
			actDimBright, actDimDim, actBeep,
			actDimDimUp, actDimDimDown, actDimDimStop,
			actQuery
		};
		// Extends the group catalog set up by the superclass, before any device catalog is built.
		groupCatalogEntry.actionValues.addAll(Arrays.asList(groupActionValues));
		// Checked once at construction, so a later change in the product info does not create
		// a10Entry.
		if (UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled()) {
			a10Entry = new UDTriggerCatalogEntry();
			a10Entry.statusOps.addAll(Arrays.asList(operator_is, operator_isnot));
			a10Entry.statusValues.addAll(Arrays.asList(fadeComparisonValues));
			a10Entry.actionValues.addAll(Arrays.asList(fadeActionValues));
			a10Entry.controlOps.addAll(Arrays.asList(operator_is, operator_isnot));
			a10Entry.controlValues.addAll(Arrays.asList(genericRelayActions));
		}
		// Door Lock Catalog
		NCAEntry.addCategoryMap("0F.06", "DON", "MRNL");
		NCAEntry.addCategoryMap("0F.06", "DOF", "MRNL");
		NCAEntry smartlinc_1_0f_06lock = NCAEntry.create("Lock Door", "DON", "255", "MRNL");
		NCAEntry smartlinc_1_0f_06unlock = NCAEntry.create("Unlock Door", "DOF", "0", "MRNL");

		NCAEntry[] smartlinc_1_0f_06Actions = { smartlinc_1_0f_06lock,
				smartlinc_1_0f_06unlock };

		UDTriggerCatalogEntry smartlinc_1_0f_06 = new UDTriggerCatalogEntry();
		smartlinc_1_0f_06.actionValues.addAll(Arrays.asList(smartlinc_1_0f_06Actions));
		catalogMap.put("0F.06", smartlinc_1_0f_06);

		// Meter Catalog
		NCAEntry.addCategoryMap("09.07", "RESET", "IMETER");
		// Reset sends RESET with 0 and Query has no value, both under the IMETER category.
		NCAEntry resetPower = NCAEntry.create("Reset Total Power", "RESET", "0", "IMETER");
		NCAEntry getPowerNow = NCAEntry.create("Query", "ST", null, "IMETER");

		NCAEntry[] meterActions = { resetPower, getPowerNow };
		NCAEntry.addCategoryMap("09.07", "ST", "IMETER");
		NCAEntry[] meterOps = {
				operator_is, operator_isnot, operator_lt,
				operator_gt, operator_lte, operator_gte
		};

		Vector<NCAEntry> meterUiValues = new Vector<NCAEntry>();
		// Watt values step by 1 from -150 to 500, giving 651 entries.
		for (int watts = -150; watts <= 500; watts += 1) {
			meterUiValues.add(NCAEntry.create(watts + " Watts", "ST",
					Integer.toString(watts), "IMETER"));
		}
		// Then by 50 from 550 to 3000, 50 entries.
		for (int watts = 550; watts <= 3000; watts += 50) {
			meterUiValues.add(NCAEntry.create(watts + " Watts", "ST",
					Integer.toString(watts), "IMETER"));
		}
		// Then by 500 from 3500 to 20000, 34 entries, for 735 watt values in all.
		for (int watts = 3500; watts <= 20000; watts += 500) {
			meterUiValues.add(NCAEntry.create(watts + " Watts", "ST",
					Integer.toString(watts), "IMETER"));
		}

		UDTriggerCatalogEntry iMeter = new UDTriggerCatalogEntry();
		iMeter.statusValues.addAll(meterUiValues);
		iMeter.statusOps.addAll(Arrays.asList(meterOps));
		iMeter.actionValues.addAll(Arrays.asList(meterActions));
		iMeter.actionValues.addAll(Arrays.asList(beepCatalog));

		// Types 09.07 and 09.00 share the same meter entry object, so a change to one shows in
		// both.
		catalogMap.put("09.07", iMeter);
		catalogMap.put("09.00", iMeter);

		// ON/OFF CATALOGS:
		UDTriggerCatalogEntry[] on_off = new UDTriggerCatalogEntry[7];

		// Seven entries under "01.25": index 0 is the full dimmer entry, indexes 1 to 4 share one
		// entry and indexes 5 and 6 share a relay entry.
		UDTriggerCatalogEntry catalogEntry = new UDTriggerCatalogEntry();
		catalogEntry.statusOps.addAll(Arrays.asList(comparisonValueOps));
		catalogEntry.statusValues.addAll(Arrays.asList(sv_array));
		catalogEntry.actionValues.addAll(Arrays.asList(av_array));
		catalogEntry.actionValues.add(actBeep);
		catalogEntry.linkProperties.addAll(Arrays.asList(lp_array));
		// Dimmer
		on_off[0] = catalogEntry;

		// Generic Relay
		catalogEntry = new UDTriggerCatalogEntry();
		// The relay entry has On/Off status, relay actions and beep, but no link properties.
		catalogEntry.statusOps.addAll(Arrays.asList(genericRelayActionsOps));
		catalogEntry.statusValues.addAll(Arrays.asList(keypadRelayActions));
		catalogEntry.actionValues.addAll(Arrays.asList(fadeRelayActionValues));
		catalogEntry.actionValues.add(actBeep);
		on_off[5] = catalogEntry;
		on_off[6] = catalogEntry;

		// Dimmer without LED control
		catalogEntry = new UDTriggerCatalogEntry();
		catalogEntry.statusOps.addAll(Arrays.asList(genericRelayActionsOps));
		catalogEntry.statusValues.addAll(Arrays.asList(keypadRelayActions));
		catalogEntry.controlOps.addAll(Arrays.asList(actionFadeComplianceOps));
		catalogEntry.controlValues.add(valDimOn);
		// Indexes 1 to 4 can be tested as status or matched against an On control, but offer no
		// actions.
		for (int i = 1; i < 5; i++) {
			on_off[i] = catalogEntry;
		}
		catalogMap.put("01.25", on_off);

		// IOLinc
		UDTriggerCatalogEntry IOLinc = new UDTriggerCatalogEntry();
		// Type 03.07 offers only the beep durations as actions.
		IOLinc.actionValues.addAll(Arrays.asList(beepCatalog));
		catalogMap.put("03.07", IOLinc);

		// Thermostat main node
		UDTriggerCatalogEntry thermostatMain = new UDTriggerCatalogEntry();
		// The main thermostat entry combines the vectors built above with the beep catalog.
		thermostatMain.statusOps.addAll(Arrays.asList(groupComparisonOps));
		thermostatMain.statusValues.addAll(Arrays.asList(statusValueArray));
		thermostatMain.actionValues.addAll(Arrays.asList(actionValueArray));
		thermostatMain.actionValues.addAll(Arrays.asList(beepCatalog));
		thermostatMain.linkProperties.addAll(Arrays.asList(linkPropArray));

		// CLImat catalog
		UDTriggerCatalogEntry climat = new UDTriggerCatalogEntry();
		climat.statusOps.addAll(Arrays.asList(genericRelayActionsOps));
		climat.statusValues.addAll(Arrays.asList(tstat_ngb));
		climat.controlOps.addAll(Arrays.asList(actionFadeComplianceOps));
		climat.controlValues.addAll(Arrays.asList(genericRelayActions));

		// THERMOSTAT
		UDTriggerCatalogEntry[] totalincThermo = new UDTriggerCatalogEntry[4];
		totalincThermo[0] = thermostatMain;

		for (int i = 1; i < totalincThermo.length; i++) {
			totalincThermo[i] = climat;
		}

		// Every thermostat key maps to the same array, so the keys share the entry objects.
		for (String key : devType.totalineThermostat) {
			catalogMap.put(key, totalincThermo);
		}

		// NON-DIRECT CATALOGS:
		UDTriggerCatalogEntry noDirectAccess = new UDTriggerCatalogEntry();
		// An entry with nothing in any list, shared by all devType.noDirectAccess keys.
		for (String key : devType.noDirectAccess) {
			catalogMap.put(key, noDirectAccess);
		}

		// dimmer response only catalog:
		UDTriggerCatalogEntry dimResponse = new UDTriggerCatalogEntry();
		// Full dimmer status, actions, beeps and on level/ramp rate link properties, with no
		// control values.
		dimResponse.statusOps.addAll(Arrays.asList(comparisonValueOps));
		dimResponse.statusValues.addAll(Arrays.asList(sv_array));
		dimResponse.actionValues.addAll(Arrays.asList(av_array));
		dimResponse.actionValues.addAll(Arrays.asList(beepCatalog));
		dimResponse.linkProperties.addAll(Arrays.asList(lp_array));
		for (String key : devType.dimResponseOnly) {
			catalogMap.put(key, dimResponse);
		}

		// FANLINC RESPONSE
		catalogEntry = dimResponse;
		// fanlinc_1 uses dimResponse itself, not a copy, so any later change to dimResponse also
		// changes the fanlinc_1 catalog.
		UDTriggerCatalogEntry fanlinc_1Catalog = catalogEntry;

		// The control and backlight additions below go to the clone; whether its lists are
		// separate from dimResponse's depends on UDTriggerCatalogEntry.clone.
		UDTriggerCatalogEntry dimControlandResponse = dimResponse.clone();

		dimControlandResponse.controlOps.addAll(Arrays.asList(goodBadValueOps));
		dimControlandResponse.controlValues.addAll(Arrays.asList(dimActions));
		// Backlight percentages become extra actions for devices that both control and respond.
		dimControlandResponse.actionValues.addAll(Arrays.asList(bgl_p_array));

		// dimmer response and control
		for (String key : devType.dimControlAndResponse) {
			catalogMap.put(key, dimControlandResponse);
		}

		// Eight entries for KeypadLinc dimmers: index 0 is the main load, indexes 1 to 7 share one
		// entry.
		UDTriggerCatalogEntry[] keypadLincDimmerEntries = new UDTriggerCatalogEntry[8];

		catalogEntry = dimControlandResponse.clone();
		catalogEntry.actionValues.clear();
		catalogEntry.actionValues.addAll(Arrays.asList(av_array));
		catalogEntry.actionValues.addAll(Arrays.asList(beepCatalog));
		catalogEntry.actionValues.addAll(Arrays.asList(bgl_array));
		// Index 0 keeps status, controls and link properties from the clone, with actions rebuilt
		// as dimmer actions, beeps and packed backlight levels.
		keypadLincDimmerEntries[0] = catalogEntry;

		// Indexes 1 to 7 keep status and control lists but lose link properties and keep only the
		// packed backlight actions.
		catalogEntry = catalogEntry.clone();
		catalogEntry.actionValues.clear();
		catalogEntry.linkProperties.clear();
		catalogEntry.actionValues.addAll(Arrays.asList(bgl_array));

		for (int i = 1; i < keypadLincDimmerEntries.length; i++) {
			keypadLincDimmerEntries[i] = catalogEntry;
		}

		for (String key : devType.keypadLincDimmer) {
			catalogMap.put(key, keypadLincDimmerEntries);
		}

		// generalized controller
		catalogEntry = catalogEntry.clone();
		// The generalized controller entry starts from the button entry and drops its actions,
		// leaving status and control lists only.
		catalogEntry.actionValues.clear();

		for (String key : devType.generalizedController) {
			catalogMap.put(key, catalogEntry);
		}

		// FANLINC RESPONSE
		catalogEntry = new UDTriggerCatalogEntry();
		// The fanlinc_2 entry is built from the fan speed lists, so it offers speeds instead of
		// dimmer percentages.
		catalogEntry.statusOps.addAll(Arrays.asList(fadeComparisonOps));
		catalogEntry.statusValues.addAll(Arrays.asList(fanlincStatusValues));
		catalogEntry.actionValues.addAll(Arrays.asList(fanlincActionValues));
		catalogEntry.linkProperties.addAll(Arrays.asList(fanlincLinkProperties));

		// getCatalogMapKeyString returns these keys for type 01.2E, group 2 for the fan and any
		// other group for the light.
		catalogMap.put(FANLINC_KEY_1, fanlinc_1Catalog);
		catalogMap.put(FANLINC_KEY_2, catalogEntry);

		// Controller of Relay's
		
		catalogEntry = new UDTriggerCatalogEntry();
		// Controller-only switches offer On/Off status and dimmer control values but no actions or
		// link properties.
		catalogEntry.statusOps.addAll(Arrays.asList(genericRelayActionsOps));
		catalogEntry.statusValues.addAll(Arrays.asList(keypadRelayActions));
		catalogEntry.controlOps.addAll(Arrays.asList(goodBadValueOps));
		catalogEntry.controlValues.addAll(Arrays.asList(dimActions));

		for (String key : devType.switchControllerOnly) {
			catalogMap.put(key, catalogEntry);
		}

		// switch response catalog:
		catalogEntry = new UDTriggerCatalogEntry();
		// Response-only switches offer relay actions, beeps and the two full/off on levels.
		catalogEntry.statusOps.addAll(Arrays.asList(genericRelayActionsOps));
		catalogEntry.statusValues.addAll(Arrays.asList(keypadRelayActions));
		catalogEntry.actionValues.addAll(Arrays.asList(fadeRelayActionValues));
		catalogEntry.actionValues.addAll(Arrays.asList(beepCatalog));
		// Only 100% and 0% on levels are offered, since these are relays.
		catalogEntry.linkProperties.addAll(Arrays.asList(fullAndOffOnLevels));
		for (String key : devType.switchResponseOnly) {
			catalogMap.put(key, catalogEntry);
		}

		// switch response and control
		UDTriggerCatalogEntry liaControlandResponse = catalogEntry.clone();
		// Adds control values and backlight percentages to a clone of the response entry, as the
		// dimmer variant does.
		liaControlandResponse.controlOps.addAll(Arrays.asList(goodBadValueOps));
		liaControlandResponse.controlValues.addAll(Arrays.asList(dimActions));
		liaControlandResponse.actionValues.addAll(Arrays.asList(bgl_p_array));

		for (String key : devType.switchControlAndResponse) {
			catalogMap.put(key, liaControlandResponse);
		}

		// Catalog returned for types with no entry of their own is the switch control and response
		// entry.
		defaultCatalogEntry = liaControlandResponse;

		// KeypadLinc relays use the same 8-entry layout as the dimmer KeypadLincs, but with relay
		// actions at index 0.
		UDTriggerCatalogEntry[] eightEntries = new UDTriggerCatalogEntry[8];

		// Index 0 keeps the relay actions, beeps and packed backlight levels; the full/off link
		// properties stay from the clone.
		catalogEntry = liaControlandResponse.clone();
		catalogEntry.actionValues.clear();
		catalogEntry.actionValues.addAll(Arrays.asList(fadeRelayActionValues));
		catalogEntry.actionValues.addAll(Arrays.asList(beepCatalog));
		catalogEntry.actionValues.addAll(Arrays.asList(bgl_array));
		eightEntries[0] = catalogEntry;

		// Indexes 1 to 7 keep only packed backlight actions and no link properties.
		catalogEntry = catalogEntry.clone();
		catalogEntry.actionValues.clear();
		catalogEntry.linkProperties.clear();
		catalogEntry.actionValues.addAll(Arrays.asList(bgl_array));

		for (int i = 1; i < eightEntries.length; i++) {
			eightEntries[i] = catalogEntry;
		}

		// Every KeypadLinc relay key shares the same array and entry objects.
		for (String key : devType.keypadLincRelay) {
			catalogMap.put(key, eightEntries);
		}
		
		/****************************************************/
		/*				Sensor catalogs:					*/
		/****************************************************/
		NCAEntry[] sensorOnOffOperators = {
			operator_is, operator_isnot
		};
		
		// Sensor status is tested against the relay On/Off values, 255 and 0 with the GenericRelay
		// category.
		NCAEntry[] sensorOnOffStatuses = {
			valKpRelayOn, valKpRelayOff
		};
		
		NCAEntry[] sensorOnOffActions = {
			valDimOn, valDimOff
		};
		
		// Query-capable sensor nodes offer On, Off and the relay-tagged Query.
		NCAEntry[] sensorQueryActions = {
			actDimOn, actDimOff, actQueryGenericRelay
		};

		// Twelve sensor slots for type 07.03; slots 2 to 7 stay null, so lookups by index must
		// handle null.
		UDTriggerCatalogEntry[] sensors = new UDTriggerCatalogEntry[12];
		
		// 00 sensor
		sensors[0] = null;
		// Slots are set null here and only 0, 1 and 8 to 11 are filled below.
		sensors[1] = null;
		sensors[2] = null;
		sensors[3] = null;
		sensors[4] = null;
		sensors[5] = null;
		sensors[6] = null;
		sensors[7] = null;
		
		// Control and status sensor entry, used for slots 8 to 11.
		catalogEntry = new UDTriggerCatalogEntry();
		catalogEntry.controlOps.addAll(Arrays.asList(sensorOnOffOperators));
		catalogEntry.controlValues.addAll(Arrays.asList(sensorOnOffActions));
		catalogEntry.statusOps.addAll(Arrays.asList(sensorOnOffOperators));
		catalogEntry.statusValues.addAll(Arrays.asList(sensorOnOffStatuses));
		
		// Fills slots 8 to 11 with the same entry object.
		for(int i = 0; i < 4; i++) {
			sensors[i + 8] = catalogEntry;
		}
		
		// Slots 0 and 1 drop the control lists and gain the query actions, keeping the On/Off
		// status tests.
		catalogEntry = catalogEntry.clone();
		catalogEntry.controlOps.clear();
		catalogEntry.controlValues.clear();
		
		catalogEntry.actionValues.addAll(Arrays.asList(sensorQueryActions));
		for(int i = 0; i < 2; i++) {
			sensors[i] = catalogEntry;
		}
		
		// Type 07.03 maps to the array, with indexes 2 to 7 left null.
		catalogMap.put("07.03", sensors);
		
		// Type 04.00 gets the query entry plus the beep durations, built on a separate clone so
		// the 07.03 slots are not changed.
		catalogEntry = catalogEntry.clone();
		catalogEntry.actionValues.addAll(Arrays.asList(beepCatalog));
		catalogMap.put("04.00", catalogEntry);
		
	}

	/**
	 * Turns a node into the catalogMap key; every type uses its typeReadable string except 01.2E,
	 * which is split by group.
	 */
	@Override
	public String getCatalogMapKeyString(UDNode node) {
		// Returns null for a missing node or type instead of a key.
		if (node == null || node.typeReadable == null) {
			return null;
		}

		// For 01.2E the group comes from the node address, so nodes of one device can map to
		// different catalogs.
		if (node.typeReadable.equals("01.2E")) {
			String group = InsteonOps.getInsteonGroup(node.address);
			// Group "2" picks the fanlinc_2 speed catalog; any other group, including "1", gets
			// fanlinc_1, which is the dimmer response entry.
			if (group.equals("2")) {
				return FANLINC_KEY_2;
			} else {
				return FANLINC_KEY_1;
			}
		} else {
			// Other types use their readable type string directly, matching the keys stored by the
			// constructor.
			return node.typeReadable;
		}
	}
}

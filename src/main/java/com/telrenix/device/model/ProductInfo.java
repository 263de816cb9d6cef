/*
 * Turns a numeric product id and an XML feature list into what the rest of the program asks about
 * a controller: its display name, model family, IR and Zigbee capability, which features are
 * installed, and whether an update package fits this hardware. setProductId derives the model
 * flags and the description in one pass. processFeatures fills both the ProductFeature list and
 * the sorted set of installed feature ids, and the is...Enabled queries read one or the other.
 * Those queries return false until processFeatures has run, and verifyUpdatePackage and the model
 * checks read productId, so setProductId must come first. isELKSupported needs an ISYConfig set
 * beforehand, and isElkEnabled and one branch of verifyUpdatePackage also consult the static
 * UDControlPoint.firstDevice.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDControlPoint;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class ProductInfo {
	/**
	 * setProductId treats every constant ending in _IR as IR-capable, and isISYPro reports every
	 * constant ending in 1024 or 1024_IR as Pro.
	 */
	public static final int PID_ISY_26 =			1010;
	public static final int PID_ISY_99I_256 =		1020;
	public static final int PID_ISY_99I_256_IR =	1030;
	public static final int PID_ISY_99I_1024 =		1040;
	public static final int PID_ISY_99I_1024_IR =	1050;
	public static final int PID_ISY_992I_256 = 		1060;
	public static final int PID_ISY_992I_256_IR =	1070;
	public static final int PID_ISY_992I_1024 =		1080;
	public static final int PID_ISY_992I_1024_IR =	1090;
	public static final int PID_ISY_994I_1024 =		1100;
	public static final int PID_ISY_994I_1024_IR =	1110;
	public static final int PID_ISY_994I_256 =		1120;
	public static final int PID_ISY_994I_256_IR =	1130;
	public static final int PID_ISY_994QI_1024 = 	1105;
	public static final int PID_ISY_994QI_1024_IR =	1115;
	public static final int PID_ISY_994QI_256 = 	1125;
	public static final int PID_ISY_994QI_256_IR = 	1135;
	
	public static final int PID_PCS_99U_256 =		2020;
	public static final int PID_PCS_99U_256_IR =	2030;
	public static final int PID_PCS_99U_1024 =		2040;
	public static final int PID_PCS_99U_1024_IR =	2050;
	public static final int PID_PCS_992U_1024 = 	2042;
	public static final int PID_PCS_992U_1024_IR =	2052;
	public static final int PID_PCS_994U_256 =		2024;
	public static final int PID_PCS_994U_256_IR =	2034;
	public static final int PID_PCS_994U_1024 =		2044;
	public static final int PID_PCS_994U_1024_IR =	2054;
	public static final int PID_PCS_994QU_256 = 	2025;
	public static final int PID_PCS_994QU_256_IR =	2035;
	public static final int PID_PCS_994QU_1024 =	2045;
	public static final int PID_PCS_994QU_1024_IR =	2055;
	
	public static final int PID_ISY_99IL_256 =		3010;
	public static final int PID_ISY_99IL_256_IR =	3020;
	public static final int PID_ISY_99IL_1024 =		3030;
	public static final int PID_ISY_99IL_1024_IR =	3040;
	public static final int PID_ISY_992IL_1024 = 	3050;
	public static final int PID_ISY_992IL_1024_IR =	3060;
	public static final int PID_ISY_994IL_1024 =	3070;
	public static final int PID_ISY_994IL_1024_IR =	3080;
	
	public static final int PID_ISY_99A10_1024 =	4010;
	public static final int PID_ISY_99A10_1024_IR =	4020;
	public static final int PID_ISY_992A10_1024 = 	4030;
	public static final int PID_ISY_992A10_1024_IR =4040;
	public static final int PID_ISY_994A10_1024 =	4050;
	public static final int PID_ISY_994A10_1024_IR =4060;

	
	/**
	 * Feature ids are matched against the id child of each feature element, and a feature counts
	 * only when its element also marks isInstalled as true.
	 */
	public static final int FID_ISY_AUTO_DR =			21010;
	public static final int FID_ISY_ELECTRICITY_METER = 21011;
	public static final int FID_ISY_GAS_METER =			21012;
	public static final int FID_ISY_WATER_METER =		21013;

	public static final int FID_ISY_CURR_COST_METER = 	21014;
	public static final int FID_ISY_WEATHER =			21020;
	public static final int FID_ISY_URL =				21030;
	public static final int FID_ISY_WEB_MODULES =		21040;
	public static final int FID_ISY_ZIGBEE_SEP_DEVICE = 21050;
	public static final int FID_ISY_ZIGBEE_SEP_ESP = 	21051;
	public static final int FID_ISY_INSTEON_A10 = 		21060;
	public static final int FID_CI_PORTAL_INTEGRATION = 	21070;
	public static final int FID_GN_PORTAL_INTEGRATION = 	21071;
	public static final int FID_BBY_PORTAL_INTEGRATION = 	21072;
	public static final int FID_ML_PORTAL_INTEGRATION = 	21073;
	public static final int FID_ISY_BROADBAND_SEP_DEVICE = 21080;
	public static final int FID_ISY_ELK = 				21090;
	public static final int FID_ISY_ZWAVE = 				21100;
	
	public static final int FID_ISY_ZIGBEE_RCS_MODULE = 22000;
	
	public static final int FID_ISY_IRRIGATION_MODULE = 23000;

	public static final int FID_ISY_NORTHWRITE_MODULE = 24000;

	
	/**
	 * One feature entry parsed from an XML element. As a non-static inner class it can only be
	 * created through a ProductInfo instance, as processFeatures does. Any field whose child tag
	 * is missing keeps its Java default of 0, false or null.
	 */
	public class ProductFeature {
		public int fid;
		public boolean isInstalled;
		public String desc;
		public boolean isAvailable;
		
		public ProductFeature (XMLElement isyElement) {
			// Child tags are matched by exact name. Unknown tags are ignored, and a repeated tag
			// overwrites the earlier value.
			Enumeration e = isyElement.getChildren().elements();
			while (e.hasMoreElements()) {
				XMLElement element = (XMLElement)e.nextElement();
				if (element.getTagName().equals("id")) {					
					// A non-numeric id stops parsing. isInstalled is forced to false, the
					// remaining children are skipped, and fid keeps what it held, which is 0
					// unless an earlier id child set it.
					try {
						fid = Integer.parseInt(element.getContents());
					} catch (Exception ex) {
						isInstalled = false;
						ex.printStackTrace();
						return;
					}
				} else if (element.getTagName().equals("desc")) {					
					desc = element.getContents();
				} else if (element.getTagName().equals("isAvailable")) {					
					// Only a case-insensitive "true" reads as true, so values such as "yes" or "1"
					// read as false.
					isAvailable = element.getContents().equalsIgnoreCase("true");
				}
				else if (element.getTagName().equals("isInstalled")) {
					isInstalled = element.getContents().equalsIgnoreCase("true");
				}
			}
		}
		/**
		 * Produces output such as "21020 - Weather - Installed: true - Available: false". A
		 * missing desc is appended by StringBuffer as "null".
		 */
		@Override
		public String toString() {
			StringBuffer s = new StringBuffer();
			s.append(fid);
			s.append(" - ");
			s.append(desc);
			s.append(" - Installed: ");
			s.append(isInstalled);
			s.append(" - Available: ");
			s.append(isAvailable);
			return s.toString();
		}
	}

	/**
	 * isELKSupported reads this field, so setISYConfig must be called before that query.
	 */
	private ISYConfig isyConfig;
	/**
	 * Holds every parsed feature in document order, installed or not. processFeatures only
	 * appends, so calling it twice keeps both sets of entries.
	 */
	private ArrayList <ProductFeature> features; 
	private int productId;
	private String desc;
	/**
	 * setProductId recomputes ISY99, ISY26, irEnabled, desc and canSupportZigbee. d2dEnabled and
	 * variablesEnabled are never derived and change only through their setters.
	 */
	private boolean ISY99;
	private boolean ISY26;
	private boolean irEnabled;
	private boolean d2dEnabled;
	private boolean variablesEnabled;
	private boolean canSupportZigbee;
	/**
	 * Installed feature ids without duplicates. A fid of 0, as left by an unparseable id, is never
	 * added. isElkEnabled and isZWaveEnabled read this set, while the other feature queries scan
	 * features.
	 */
	private SortedSet <Integer> fidsInstalled = new TreeSet<Integer>();
	
	
	/**
	 * Starts with an empty feature list and productId 0. No model flags are derived until
	 * setProductId runs.
	 */
	public ProductInfo () {
		features = new ArrayList<ProductFeature>();
	}
	
	public void setISYConfig(ISYConfig config) {
		this.isyConfig = config;
	}
	
	public ISYConfig getISYConfig () {
		return isyConfig;
	}
	

	public int getProductId() {
		return productId;
	}
	
	/**
	 * Recomputes every product-derived flag and the description from scratch. Any id other than
	 * PID_ISY_26 counts as ISY99, unknown ids included.
	 */
	public void setProductId(int productId) {
		this.productId = productId;
		ISY99 = true;
		ISY26 = false;
		irEnabled = false;
		this.productId = productId;
		// Sets irEnabled for each of the 22 _IR product ids. The reset just above means a later
		// call with a non-IR id clears it again.
		switch (productId) {
			case PID_ISY_26:
				this.ISY99 = false;
				this.ISY26 = true;
				break;
			case PID_ISY_992A10_1024_IR:
			case PID_ISY_992IL_1024_IR:
			case PID_ISY_992I_1024_IR:
			case PID_ISY_992I_256_IR:
			case PID_ISY_994A10_1024_IR:
			case PID_ISY_994I_1024_IR:
			case PID_ISY_994I_256_IR:
			case PID_ISY_994IL_1024_IR:
			case PID_ISY_994QI_1024_IR:
			case PID_ISY_994QI_256_IR:
			case PID_ISY_99A10_1024_IR:
			case PID_ISY_99I_1024_IR:
			case PID_ISY_99I_256_IR:
			case PID_ISY_99IL_1024_IR:
			case PID_ISY_99IL_256_IR:
			case PID_PCS_992U_1024_IR:
			case PID_PCS_994QU_1024_IR:
			case PID_PCS_994QU_256_IR:
			case PID_PCS_994U_1024_IR:
			case PID_PCS_994U_256_IR:
			case PID_PCS_99U_1024_IR:
			case PID_PCS_99U_256_IR:
				irEnabled = true;
				break;
		}
		// Maps each known id to its display name, and ids not listed get "Unknown". setDesc can
		// overwrite the result afterwards, until the next setProductId call.
		switch (productId) {
			case PID_ISY_26:
				desc = "ISY 26";
				break;
			case PID_ISY_99I_256:
				desc = "ISY 99i";
				break;
			case PID_ISY_99I_256_IR:
				desc = "ISY 99i/IR";
				break;
			case PID_ISY_99I_1024:
				desc = "ISY 99i Pro";
				break;
			case PID_ISY_99I_1024_IR:
				desc = "ISY 99i/IR Pro";
				break;
			case PID_ISY_992I_256:
				desc = "Orchestrator 992i";
				break;
			case PID_ISY_992I_256_IR:
				desc = "Orchestrator 992i/IR";
				break;
			case PID_ISY_992I_1024:
				desc = "Orchestrator 992i PRO";
				break;
			case PID_ISY_992I_1024_IR:
				desc = "Orchestrator 992i/IR PRO";
				break;
			case PID_ISY_994I_1024:
				desc = "ISY 994i PRO";
				break;
			case PID_ISY_994QI_1024:
				desc = "ISY 994Qi PRO";
				break;
			case PID_ISY_994I_1024_IR:
				desc = "ISY 994i/IR PRO";
				break;
			case PID_ISY_994QI_1024_IR:
				desc = "ISY 994Qi/IR PRO";
				break;
			case PID_ISY_994I_256:
				desc = "ISY 994i";
				break;
			case PID_ISY_994QI_256:
				desc = "ISY 994Qi";
				break;				
			case PID_ISY_994I_256_IR:
				desc = "ISY 994i/IR";
				break;
			case PID_ISY_994QI_256_IR:
				desc = "ISY 994Qi/IR";
				break;

			case PID_PCS_99U_256:
				desc = "MLS256";
				break;
			case PID_PCS_994U_256:
				desc = "MLS256 Ultra";
				break;
			case PID_PCS_994QU_256:
				desc = "MLS256 UltraQ";
				break;
			case PID_PCS_99U_256_IR:
				desc = "MLS256-IR";
				break;
			case PID_PCS_994U_256_IR:
				desc = "MLS256-IR Ultra";
				break;
			case PID_PCS_994QU_256_IR:
				desc = "MLS256-IR UltraQ";
				break;
			case PID_PCS_99U_1024:
				desc = "MLS1024";
				break;
			case PID_PCS_992U_1024:
				desc = "MLS1024-2";
				break;
			case PID_PCS_994U_1024:
				desc = "MLS1024 Ultra";
				break;
			case PID_PCS_994QU_1024:
				desc = "MLS1024 UltraQ";
				break;
			case PID_PCS_99U_1024_IR:
				desc = "MLS1024-IR";
				break;
			case PID_PCS_992U_1024_IR:
				desc = "MLS1024-2-IR";
				break;
			case PID_PCS_994U_1024_IR:
				desc = "MLS1024-IR Ultra";
				break;
			case PID_PCS_994QU_1024_IR:
				desc = "MLS1024-IR UltraQ";
				break;
			case PID_ISY_99IL_256:
				desc = "ISY 99IL";
				break;

			case PID_ISY_99IL_256_IR:
				desc = "ISY 99IL/IR";
				break;
			case PID_ISY_99IL_1024:
				desc = "ISY 99IL PRO";
				break;
			case PID_ISY_99IL_1024_IR:
				desc = "ISY 99IL/IR PRO";
				break;
			case PID_ISY_992IL_1024:
				desc = "ISY 992IL PRO";
				break;
			case PID_ISY_992IL_1024_IR:
				desc = "ISY 992IL/IR PRO";
				break;				
			case PID_ISY_994IL_1024:
				desc = "ISY 994IL PRO";
				break;				
			case PID_ISY_994IL_1024_IR:
				desc = "ISY 994IL/IR PRO";
				break;
				
			case PID_ISY_99A10_1024:
				desc = "Orchestrator AX PRO";
				break;
			case PID_ISY_99A10_1024_IR:
				desc = "Orchestrator AX/IR PRO";
				break;
			case PID_ISY_992A10_1024:
				desc = "Orchestrator AX";
				break;
			case PID_ISY_992A10_1024_IR:
				desc = "Orchestrator AX/IR";
				break;
			case PID_ISY_994A10_1024:
				desc = "Orchestrator AX";
				break;
			case PID_ISY_994A10_1024_IR:
				desc = "Orchestratro AX/IR";
				break;
			default: 
				desc = "Unknown";
		}
		// Only the four 99I ids and the four PCS 99U ids lose Zigbee support, and every other
		// value, including PID_ISY_26 and unknown ids, gets true. Example: setProductId(2034)
		// leaves ISY99 true, sets irEnabled, sets desc to "MLS256-IR Ultra" and sets
		// canSupportZigbee to true.
		switch (productId) {
			case PID_ISY_99I_256:
			case PID_ISY_99I_256_IR:
			case PID_ISY_99I_1024:
			case PID_ISY_99I_1024_IR:
			case PID_PCS_99U_256:
			case PID_PCS_99U_256_IR:
			case PID_PCS_99U_1024:
			case PID_PCS_99U_1024_IR:

				canSupportZigbee = false;
				break;
			default:
				canSupportZigbee = true;
		}
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * True for every product id except PID_ISY_26. It is false before setProductId is first
	 * called, because the field defaults to false.
	 */
	public boolean isISY99() {
		return ISY99;
	}
	
	public boolean isISY26() {
		return ISY26;
	}
	
	public boolean isIrEnabled() {
		return irEnabled;
	}	
	
	/**
	 * Returns the live list, so a caller that changes it changes what the feature queries see.
	 */
	public ArrayList<ProductFeature> getFeatures() {
		return features;
	}	
	
	/**
	 * True for the 992 and 994 ids of the I, IL and A10 lines plus both PCS_992U ids. The 994QI
	 * ids, the PCS_994U and 994QU ids, every 99-series id and PID_ISY_26 return false.
	 */
	public boolean is992 () {
		switch (productId) {
		case PID_ISY_992I_256:
		case PID_ISY_992I_256_IR:
		case PID_ISY_992I_1024:
		case PID_ISY_992I_1024_IR:
		case PID_ISY_994I_1024:
		case PID_ISY_994I_1024_IR:
		case PID_ISY_994I_256:
		case PID_ISY_994I_256_IR:
		case PID_PCS_992U_1024:
		case PID_PCS_992U_1024_IR:
		case PID_ISY_992IL_1024:
		case PID_ISY_992IL_1024_IR:
		case PID_ISY_994IL_1024:
		case PID_ISY_994IL_1024_IR:
		case PID_ISY_992A10_1024:
		case PID_ISY_992A10_1024_IR:
		case PID_ISY_994A10_1024:
		case PID_ISY_994A10_1024_IR:
			return true;
		default: return false;
		}
	}
	
	/**
	 * True exactly for the ids whose constant names end in 1024 or 1024_IR. Every 256 id,
	 * PID_ISY_26 and unknown ids return false.
	 */
	public boolean isISYPro() {
		switch (productId) {
			case PID_ISY_99I_1024:
			case PID_ISY_99I_1024_IR:
			case PID_ISY_992I_1024:
			case PID_ISY_992I_1024_IR:
			case PID_ISY_994I_1024:
			case PID_ISY_994I_1024_IR:
			case PID_PCS_99U_1024:
			case PID_PCS_992U_1024:
			case PID_PCS_994U_1024:
			case PID_PCS_994U_1024_IR:
			case PID_PCS_99U_1024_IR:
			case PID_PCS_992U_1024_IR:
			case PID_ISY_994QI_1024:
			case PID_ISY_994QI_1024_IR:
			case PID_PCS_994QU_1024:
			case PID_PCS_994QU_1024_IR:
			
			case PID_ISY_99A10_1024:
			case PID_ISY_99A10_1024_IR:
			case PID_ISY_992A10_1024:
			case PID_ISY_992A10_1024_IR:
			case PID_ISY_994A10_1024:
			case PID_ISY_994A10_1024_IR:

			case PID_ISY_99IL_1024:
			case PID_ISY_99IL_1024_IR:
			case PID_ISY_992IL_1024:
			case PID_ISY_992IL_1024_IR:
			case PID_ISY_994IL_1024:
			case PID_ISY_994IL_1024_IR:
			return true;
		default: return false;
		}
	}
	
	/**
	 * Treats each direct child of prodNode as one feature element. Every child is appended to
	 * features even when its id failed to parse, but only installed entries with a non-zero fid go
	 * into fidsInstalled.
	 */
	public void processFeatures(XMLElement prodNode) {
		Enumeration e = prodNode.getChildren().elements();
		while (e.hasMoreElements()) {
			XMLElement element = (XMLElement)e.nextElement();
			ProductFeature feature = new ProductFeature(element);
			features.add(feature);
			if (feature.isInstalled && feature.fid != 0) {
				fidsInstalled.add(feature.fid);
			}
		}
	}	

	/**
	 * Reads the package until a buffer sized from totalLength is full or the stream ends; the length
	 * is cast to int. Any exception, including a parse failure or an empty child list, makes the
	 * method return false. It does not throw.
	 */
	public boolean verifyUpdatePackage(InputStream inStream, long totalLength) {
		// When the root tag is udml, its first child becomes the descriptor, and app and platform
		// are then read from that element.
		XMLElement doc = new XMLElement();
		// A negative totalLength makes this allocation throw, and the catch turns that into a
		// false result.
		byte[] bdoc = new byte[(int) totalLength];
		try {
			int off = 0, n;
			while (off < bdoc.length && (n = inStream.read(bdoc, off, bdoc.length - off)) > 0) off += n;
			// The bytes are decoded with the platform default charset.
			doc.parseFromReader(new StringReader( new String (bdoc) ));
			if (doc.getTagName().equals("udml") ) {
				doc = (XMLElement) doc.getChildren().elementAt(0);
			}
			Vector children = doc.getChildren();
			String app = null;
			String platform = null;
			// If app or platform appears more than once, the last occurrence wins.
			for (int i = 0; i < children.size(); i++) {
				XMLElement c = (XMLElement) children.elementAt(i);
				if (c.getTagName().equals("app")) {
					app = c.getContents();
				} else if (c.getTagName().equals("platform")) {
					platform = c.getContents();
				}
			}
			// A package that lacks either tag is rejected.
			if (app ==  null || platform == null) {
				return false;
			}
			// Each branch matches one app/platform pair and rejects the package unless productId
			// is in that pair's list, and a passing branch reaches the final return true. The
			// platform alone does not decide: app "A10_UD994" with platform "ISY-C-994" accepts
			// product 4060 but rejects 1100, while "Insteon_UD994" on the same platform accepts
			// 1100.
			if (app.equals("Insteon_UD") && platform.equals("ISY-C-2")) {
				if (productId != PID_ISY_26) return false;
				//fall through
			} else if (app.equals("Insteon_UD99") && platform.equals("ISY-C-99")) {
				if (productId != PID_ISY_99I_256 &&
					productId != PID_ISY_99I_256_IR &&
					productId != PID_ISY_99I_1024 &&
					productId != PID_ISY_99I_1024_IR
					) return false;
				//fall through
			} else if (app.equals("Insteon_UD992") && platform.equals("ISY-C-992")) {
				if (productId != PID_ISY_992I_256 &&
					productId != PID_ISY_992I_256_IR &&
					productId != PID_ISY_992I_1024 &&
					productId != PID_ISY_992I_1024_IR
					) return false;
				//fall through
			} else if (app.equals("Insteon_UD994") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994I_1024 &&
					productId != PID_ISY_994I_1024_IR &&
					productId != PID_ISY_994I_256 &&
					productId != PID_ISY_994I_256_IR
					) return false;
				//fall through
			} else if (app.equals("Insteon_UD994Q") && platform.equals("ISY-C-994Q")) {
				// The four 994QI ids are accepted only through this pair, because the other
				// ISY-C-994 pairs below that use the ISY 994 ids list just the four 994I ids.
				if (productId != PID_ISY_994QI_1024 &&
					productId != PID_ISY_994QI_1024_IR &&
					productId != PID_ISY_994QI_256 &&
					productId != PID_ISY_994QI_256_IR
					) return false;
				//fall through
			}
			else if (app.equals("Insteon_RCS_994") && platform.equals("ISY-C-994")) {
				// This pair and the next five app names on ISY-C-994 all accept the same four 994I
				// ids, so adding an id to that family means editing each of the six lists.
				if (productId != PID_ISY_994I_1024 &&
					productId != PID_ISY_994I_1024_IR &&
					productId != PID_ISY_994I_256 &&
					productId != PID_ISY_994I_256_IR
					) return false;
				//fall through
			}
			else if (app.equals("Insteon_UD994_NW") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994I_1024 &&
					productId != PID_ISY_994I_1024_IR &&
					productId != PID_ISY_994I_256 &&
					productId != PID_ISY_994I_256_IR
					) return false;
				//fall through
			}
			else if (app.equals("EMon994") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994I_1024 &&
					productId != PID_ISY_994I_1024_IR &&
					productId != PID_ISY_994I_256 &&
					productId != PID_ISY_994I_256_IR
					) return false;
				//fall through
			}
			else if (app.equals("EMon994-Generic") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994I_1024 &&
					productId != PID_ISY_994I_1024_IR &&
					productId != PID_ISY_994I_256 &&
					productId != PID_ISY_994I_256_IR
					) return false;
				//fall through
			}
			else if (app.equals("Insteon_UD994_OADR") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994I_1024 &&
					productId != PID_ISY_994I_1024_IR &&
					productId != PID_ISY_994I_256 &&
					productId != PID_ISY_994I_256_IR
					) return false;
				//fall through
			}
			else if (app.equals("Isy_UD994") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994I_1024 &&
					productId != PID_ISY_994I_1024_IR &&
					productId != PID_ISY_994I_256 &&
					productId != PID_ISY_994I_256_IR
					) return false;
				//fall through
			}
			else if (app.equals("ILLUMRA_UD99") && platform.equals("ISY-C-99")) {
				// The IL pairs accept only ids of their own series, and the 992IL and 994IL pairs
				// list only their 1024 and 1024_IR ids.
				if (productId != PID_ISY_99IL_256 &&
					productId != PID_ISY_99IL_256_IR &&
					productId != PID_ISY_99IL_1024 &&
					productId != PID_ISY_99IL_1024_IR
					) return false;
				//fall through
			}
			else if (app.equals("ILLUMRA_UD992") && platform.equals("ISY-C-992")) {
				if (productId != PID_ISY_992IL_1024 &&
					productId != PID_ISY_992IL_1024_IR
					) return false;
				//fall through
			}
			else if (app.equals("ILLUMRA_UD994") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994IL_1024 &&
					productId != PID_ISY_994IL_1024_IR
					) return false;
				//fall through
			}
			
			else if (app.equals("A10_UD99") && platform.equals("ISY-C-99")) {
				// Each A10 pair accepts only the 1024 and 1024_IR id of its own series.
				if (productId != PID_ISY_99A10_1024 &&
					productId != PID_ISY_99A10_1024_IR
					) return false;
				//fall through
			}
			else if (app.equals("A10_UD992") && platform.equals("ISY-C-992")) {
				if (productId != PID_ISY_992A10_1024 &&
					productId != PID_ISY_992A10_1024_IR
					) return false;
				//fall through
			}
			else if (app.equals("A10_UD994") && platform.equals("ISY-C-994")) {
				if (productId != PID_ISY_994A10_1024 &&
					productId != PID_ISY_994A10_1024_IR
					) return false;
				//fall through
			}
			
			
			else if ((app.equals("UPB_UD") ||
					  app.equals("UPB-PCS-99") ) &&
					 platform.equals("ISY-C-99")) {
				// Unlike the other branches, this one returns directly. For the four 99I ids the
				// result depends on whether UDControlPoint.firstDevice reports one of the two
				// application names tested. The four PCS 99U ids are accepted outright, and every
				// other id is rejected. Example: productId 2030 returns true without consulting
				// the device.
				switch (productId) {
				case PID_ISY_99I_256_IR:
				case PID_ISY_99I_1024:
				case PID_ISY_99I_1024_IR:
				case PID_ISY_99I_256:
					if (UDControlPoint.firstDevice.getApplication().equals("UPB-PCS-99") ||
							UDControlPoint.firstDevice.getApplication().equals("UPB_UD") ) {
						return true;
					}
					return false;
				case PID_PCS_99U_256:
				case PID_PCS_99U_256_IR:
				case PID_PCS_99U_1024:
				case PID_PCS_99U_1024_IR:
					return true;

				default: return false;
				}
			} 
			else if ((app.equals("UPB_UD992") || app.equals("UPB-PCS-992")) && platform.equals("ISY-C-992")) {
					// Only the two PCS_992U ids pass.
					if (productId != PID_PCS_992U_1024 &&
						productId != PID_PCS_992U_1024_IR
						) return false;
					//fall through
			}
			else if ((app.equals("UPB_UD994") || app.equals("UPB-PCS-994")) && platform.equals("ISY-C-994")) {
					// Accepts the four PCS_994U ids. The 994QU ids are not in this list, so they
					// are rejected here.
					if (productId != PID_PCS_994U_1024 &&
						productId != PID_PCS_994U_1024_IR &&
						productId != PID_PCS_994U_256 &&
						productId != PID_PCS_994U_256_IR
						) return false;
					//fall through
			}
			
			else {
				// Any pair not listed is rejected, including a known app with a platform it is not
				// paired with, such as "A10_UD994" on "ISY-C-992".
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}

	/**
	 * Stored only: setProductId and processFeatures never touch it.
	 */
	public boolean isD2dEnabled() {
		return d2dEnabled;
	}

	public void setD2dEnabled(boolean d2dEnabled) {
		this.d2dEnabled = d2dEnabled;
	}

	public boolean isVariablesEnabled() {
		return variablesEnabled;
	}

	public void setVariablesEnabled(boolean variablesEnabled) {
		this.variablesEnabled = variablesEnabled;
	}
	
	/**
	 * Like the other single-feature queries, this scans features in order and needs an entry that
	 * both has the matching fid and is installed. An entry that is present but not installed does
	 * not count.
	 */
	public boolean isInsteonA10Enabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_INSTEON_A10  &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isZigbeeSEPDeviceEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_ZIGBEE_SEP_DEVICE &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isBroadBandSEPDeviceEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_BROADBAND_SEP_DEVICE &&
					feature.isInstalled) return true;
		}
		return false;
	}
	

	public boolean isELKSupported() {
		// Returns false only when the configured app is "Insteon_UD994_NW". If setISYConfig was
		// never called, dereferencing the null isyConfig throws NullPointerException.
		return !isyConfig.getApp().equals("Insteon_UD994_NW");
	}
	
	public boolean isElkEnabled() {
		// Both conditions must hold: the device held in UDControlPoint.firstDevice must answer
		// isElk2, and FID_ISY_ELK must be in fidsInstalled.
		if (UDControlPoint.firstDevice.isElk2() &&
				fidsInstalled.contains(FID_ISY_ELK) ) {
			return true;
		}
		return false;
	}

	public boolean isZWaveEnabled() {
		// Reads fidsInstalled, so this stays false until processFeatures has recorded an installed
		// FID_ISY_ZWAVE entry.
		return fidsInstalled.contains(FID_ISY_ZWAVE);
	}
	
	public boolean isAnySEPDeviceEnabled() {
		// True if either the Zigbee SEP or the broadband SEP feature is installed.
		return isZigbeeSEPDeviceEnabled() || isBroadBandSEPDeviceEnabled();
	}
	
	public boolean isOpenDREnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_AUTO_DR &&
					feature.isInstalled) return true;
		}
		return false;
	}
	
	public boolean isFlexYourPowerEnabled() {
		// Checks the same feature as isOpenDREnabled, FID_ISY_AUTO_DR.
		return isOpenDREnabled();
	}
	
	public boolean isWeatherEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_WEATHER &&
					feature.isInstalled) return true;
		}
		return false;
	}
	
	public boolean isURLAccessEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_URL &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isWebModulesEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_WEB_MODULES &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isElectricityMeterEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_ELECTRICITY_METER &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isCurrentCostEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_CURR_COST_METER &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isEnergyMonitoringEnabled() { 
		// Either the electricity meter feature or the current-cost meter feature is enough.
		return isElectricityMeterEnabled() || isCurrentCostEnabled();
	}
	
	public boolean isGasMeterEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_GAS_METER &&
					feature.isInstalled) return true;
		}
		return false;
	}

	
	public boolean isWaterMeterEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_WATER_METER &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isZigbeeRCSEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_ZIGBEE_RCS_MODULE &&
					feature.isInstalled) return true;
		}
		return false;
	}
	
	public boolean isIrrigationEnabled() {
		// Irrigation also needs the weather feature, so an installed FID_ISY_IRRIGATION_MODULE
		// without an installed FID_ISY_WEATHER yields false.
		if (!isWeatherEnabled()) {
			return false;
		}
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_IRRIGATION_MODULE &&
					feature.isInstalled) return true;
		}
		return false;
	}
	
	
	public boolean isNorthWriteEnabled() {
		for (ProductFeature feature : features) {
			if (feature.fid == FID_ISY_NORTHWRITE_MODULE &&
					feature.isInstalled) return true;
		}
		return false;
	}

	public boolean isPortalEnabled() {
		// An installed FID_ISY_NORTHWRITE_MODULE alone enables the portal. Otherwise one of the
		// four portal-integration ids must be installed.
		if (isNorthWriteEnabled()) {
			return true;
		}
		for (ProductFeature feature : features) {
			// if any are true, it is enabled
			if (feature.fid == FID_BBY_PORTAL_INTEGRATION &&
					feature.isInstalled) return true;
			if (feature.fid == FID_CI_PORTAL_INTEGRATION &&
					feature.isInstalled) return true;
			if (feature.fid == FID_GN_PORTAL_INTEGRATION &&
					feature.isInstalled) return true;
			if (feature.fid == FID_ML_PORTAL_INTEGRATION &&
					feature.isInstalled) return true;
		}
		return false;
	}
	
	public boolean isInstalled(String feature) {
		// The string must be a decimal feature id such as "21020". Integer.parseInt throws
		// NumberFormatException for anything else, null included, and that exception reaches the
		// caller.
		int fid = Integer.parseInt(feature);
		for (ProductFeature f : features) {
			if (f.fid == fid &&
					f.isInstalled) return true;
		}
		return false;
	}
	

	public boolean hasBasicUtilityPricingSupport() {
		// Combines the auto-DR feature with either SEP device feature.
		return isOpenDREnabled() || isAnySEPDeviceEnabled() ;
	}
	
	public boolean hasElectricitySupport() {
		// The auto-DR feature or either energy-monitoring feature counts as electricity support.
		return isOpenDREnabled()|| isEnergyMonitoringEnabled();
	}	
	
	public boolean hasGasSupport() {
		return isGasMeterEnabled();
	}	
	public boolean hasWaterSupport() {
		return isWaterMeterEnabled();
	}
	
	public boolean hasWeatherSupport() {
		return isWeatherEnabled();
	}
	
	
	public boolean hasWebModulesSupport() {
		return isWebModulesEnabled();
	}

	
	public boolean isZigbeeCoordinator() {

		// Needs a product id that allows Zigbee, which setProductId decides, plus the Zigbee RCS
		// module or the electricity meter feature. For a 99I or PCS 99U id, or before setProductId
		// runs, this is false whatever is installed.
		if (canSupportZigbee && ( isZigbeeRCSEnabled() || isElectricityMeterEnabled()) ) {
			return true;
		} else {
			return false;
		}
	}	
	
	
	public String getSSLCertificateURL() {
		// Picks a link by product family. The A10 ids, unknown ids and a ProductInfo whose id was
		// never set all get null, so callers must handle a missing URL.
		if (productId == PID_ISY_99I_256 ||
			productId == PID_ISY_99I_1024||
			productId == PID_ISY_99I_256_IR ||
			productId == PID_ISY_99I_1024_IR ||		
			productId == PID_ISY_992I_256 ||
			productId == PID_ISY_992I_256_IR ||
			productId == PID_ISY_992I_1024 ||
			productId == PID_ISY_992I_1024_IR ||
			productId == PID_ISY_26) {
			return "https://www.vendor-site.example/ssl/insteon";
		} else if (productId == PID_ISY_994I_1024||
			       productId == PID_ISY_994I_1024_IR ||
			       productId == PID_ISY_994I_256 ||
			       productId == PID_ISY_994I_256_IR ||
			       productId == PID_ISY_994QI_1024 ||
			       productId == PID_ISY_994QI_1024_IR ||
			       productId == PID_ISY_994QI_256 ||
			       productId == PID_ISY_994QI_256_IR) {
			return "http://www.vendor-site.example/docs/ISY994 Series Network Security Guide.pdf";
		} else if (productId == PID_ISY_99IL_256 ||
			       productId == PID_ISY_99IL_256_IR ||
			       productId == PID_ISY_99IL_1024 ||
			       productId == PID_ISY_99IL_1024_IR ||
			       productId == PID_ISY_992IL_1024 ||
			       productId == PID_ISY_992IL_1024_IR ||
			       productId == PID_ISY_994IL_1024   ||
			       productId == PID_ISY_994IL_1024_IR) {
			return "https://www.vendor-site.example/ssl/illumra";
		} else if (productId == PID_PCS_99U_256 ||
		           productId == PID_PCS_994U_256 ||
		           productId == PID_PCS_994QU_256 ||
		           productId == PID_PCS_99U_256_IR ||
		           productId == PID_PCS_994U_256_IR ||
		           productId == PID_PCS_994QU_256_IR ||
		           productId == PID_PCS_99U_1024 ||
		           productId == PID_PCS_992U_1024 ||
		           productId == PID_PCS_994U_1024 ||
		           productId == PID_PCS_994U_1024_IR ||
		           productId == PID_PCS_99U_1024_IR ||
		           productId == PID_PCS_992U_1024_IR ||
		           productId == PID_PCS_994QU_1024 ||
		           productId == PID_PCS_994QU_1024_IR) {
			return "https://www.vendor-site.example/ssl/upb";
			
		} else {
			return null;
		}
	}
	
	public boolean supportsPowerManagement() {
		// Tied to the auto-DR feature, which is the same check as isOpenDREnabled.
		return isOpenDREnabled();
	}
}

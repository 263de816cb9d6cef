/*
 * Shows an electricity meter summary panel with current demand, average cost, current and next
 * scheduled price, usage and cost for today, yesterday and the billing cycle, total usage and
 * cycle end time, plus buttons for the price list, fast polling and billing detail charts. The
 * constructor builds the rows and registers the panel as a billing listener, and from then on the
 * control point's callbacks update the labels. Metering attributes are cached by name so that a
 * format change can redraw them through updateFormatting. The price callbacks and the average-cost
 * calculation share the price fields. init must run to load the price list, because until then
 * onPriceStart ignores every event.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.portlets.electricity.VisualNotification;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.BillingEvent;
import com.telrenix.device.model.elec.BillingInfo;
import com.telrenix.device.model.elec.EMeterAttribute;
import com.telrenix.device.model.elec.EMeterFormat;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.EMeterPriceList;
import com.telrenix.device.model.elec.IBillingListener;
import com.telrenix.device.model.elec.SEPRESTProcessor;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel's state is written by listener callbacks and by background threads that fetch billing
 * data, and the labels show the most recent value from either source.
 */
public class Summary extends JPanel implements IBillingListener {
	/**
	 * Pixel widths for the fixed layout's value columns; firstLabelWidth is the width of the
	 * caption column on each row.
	 */
	private static int col1Width = 135, col2Width=150, col3Width = 150;
	private static int firstLabelWidth = 108;
	EMeterPriceList priceList = null;
	PriceGrid priceGrid = null;
	UDButton priceListButton = null;
	UDButton fastPollButton = null;

	UDLabel currUtil = null;
	/**
	 * Demand after calcPower scaling; setAvgCost multiplies it by currentPrice.
	 */
	double dCurrUtil = 0;
	/**
	 * Raw integer prices as received, and the precision they go with; 100 matches the default used
	 * by the two-argument onPriceChange.
	 */
	int currentPrice = 0, basePrice = 0;
	double precision = 100;
	UDLabel currPrice = null;
	UDLabel totalUsage = null;
	UDLabel avgCost = null;
	UDLabel totalToday = null;
	UDLabel costToday;
	UDLabel totalYesterday = null;
	UDLabel costYesterday = null;
	UDLabel totalPeriod = null;
	UDLabel costPeriod = null;
	UDLabel cycleEndTime = null;
	UDLabel nextScheduledPrice = null;
	UDLabel nextScheduledTier = null;
	UDLabel nextScheduledTime = null;
	JLabel currTierLabel = null;
	/**
	 * Last attribute received for each attribute name; a newer value with the same name replaces
	 * the older one.
	 */
	Hashtable<String, EMeterAttribute> attributes;
	EMeterFormat format = null;
	EMeterPrice price = null;
	/**
	 * Keeps the last next event found, so when priceList is null the previous value is shown
	 * again.
	 */
	EMeterPrice scheduledPrice = null;
	/**
	 * Started on the first active price and interrupted when that price stops, so at most one runs
	 * per shown price.
	 */
	VisualNotification priceChangeThread = null;
	BillingInfo yesterday;
	/**
	 * Last billing totals received, kept so updateFormatting can redraw the cycle usage in a new
	 * format.
	 */
	BillingEvent totalCost = null;

	public Summary() {
		super();
		attributes = new Hashtable<String, EMeterAttribute>();

		setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(this);
		// Row heights are 25 for the demand row, 15 for the detail rows and 45 for the button row.
		layout.setHeight(25);

		layout.add(new JLabel(DbNLS.getString("SEP_CURR_UTIL")), 100);
		currUtil = new UDLabel();
		currUtil.setFont(DbUI.UD_FONT_ELECT_TOTAL);
		currUtil.setForeground(DbUI.VALUE_FOREGROUND);
		layout.add(currUtil, 230);

		layout.add(new JLabel(DbNLS.getString("SEP_AVG_COST")), 50);
		avgCost = new UDLabel();
		avgCost.setForeground(DbUI.VALUE_FOREGROUND);
		avgCost.setFont(DbUI.UD_FONT_ELECT_PRICE);
		layout.add(avgCost, 160);

		layout.nextLine(this);
		layout.setHeight(15);

		layout.add(new JLabel(DbNLS.getString("SEP_CURR_PRICE")), firstLabelWidth);
		currPrice = new UDLabel();
		currPrice.setForeground(DbUI.VALUE_FOREGROUND);
		currTierLabel = new UDLabel(" ");
		currTierLabel.setForeground(DbUI.VALUE_FOREGROUND);
		// The tier goes in the first value column and the price in the second, the same order as
		// the next scheduled row.
		layout.add(currTierLabel, col1Width);
		layout.add(currPrice, col2Width);

		layout.nextLine(this);
		layout.add(new JLabel(DbNLS.getString("ELECT_BILLING_NEXT_SCHEDULED_PRICE")), firstLabelWidth);
		nextScheduledPrice = new UDLabel();
		nextScheduledPrice.setForeground(DbUI.VALUE_FOREGROUND);
		nextScheduledTier = new UDLabel();
		nextScheduledTier.setForeground(DbUI.VALUE_FOREGROUND);
		nextScheduledTime = new UDLabel();
		nextScheduledTime.setForeground(DbUI.VALUE_FOREGROUND);
		layout.add(nextScheduledTier, col1Width);
		layout.add(nextScheduledPrice, col2Width);
		layout.add(nextScheduledTime, col3Width);

		layout.nextLine(this);
		layout.add(new JLabel(DbNLS.getString("SEP_TODAY_UTIL")), firstLabelWidth);
		costToday = new UDLabel();
		costToday.setForeground(DbUI.VALUE_FOREGROUND);
		totalToday = new UDLabel();
		totalToday.setForeground(DbUI.VALUE_FOREGROUND);
		layout.add(totalToday, col1Width);
		layout.add(costToday, col2Width);
		// A help button is reused as a small icon-only detail button, so its text and tooltip are
		// cleared.
		final UDButton detail = UDButton.createHelpButton();
		detail.setText(null);
		detail.setToolTipText(null);
		detail.putTextOnRight();
		layout.add(detail, 20);
		detail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDetails("today", detail);
			}
		});

		layout.nextLine(this);
		layout.add(new JLabel(DbNLS.getString("SEP_YESTERDAY_UTIL")), firstLabelWidth);
		costYesterday = new UDLabel();
		costYesterday.setForeground(DbUI.VALUE_FOREGROUND);
		totalYesterday = new UDLabel();
		totalYesterday.setForeground(DbUI.VALUE_FOREGROUND);
		layout.add(totalYesterday, col1Width);
		layout.add(costYesterday, col2Width);
		final UDButton detail2 = UDButton.createHelpButton();
		detail2.setText(null);
		detail2.setToolTipText(null);
		detail2.putTextOnRight();
		layout.add(detail2, 20);
		detail2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDetails("yesterday", detail2);
			}
		});
		layout.nextLine(this);
		layout.add(new JLabel(DbNLS.getString("SEP_CYCLE_UTIL")), firstLabelWidth);
		costPeriod = new UDLabel();
		costPeriod.setForeground(DbUI.VALUE_FOREGROUND);
		totalPeriod = new UDLabel();
		totalPeriod.setForeground(DbUI.VALUE_FOREGROUND);
		layout.add(totalPeriod, col1Width);
		layout.add(costPeriod, col2Width);
		final UDButton detail3 = UDButton.createHelpButton();
		detail3.setText(null);
		detail3.setToolTipText(null);
		detail3.putTextOnRight();
		layout.add(detail3, 20);
		detail3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDetails("cycle", detail3);
			}
		});

		// Pads the cycle row so the other-cycle prompt sits after the cycle detail button.
		layout.add(Box.createHorizontalStrut(27), 27);
		layout.add(new JLabel(DbNLS.getString("ELECT_BILLING_OTHER_CYCLE")), 75);
		// The "other" type makes getBillingInfo ask the user for a month and year.
		final UDButton otherCycle = UDButton.createHelpButton();
		layout.add(otherCycle, 20);
		otherCycle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDetails("other", otherCycle);
			}
		});

		layout.nextLine(this);
		totalUsage = new UDLabel();
		totalUsage.setForeground(DbUI.VALUE_FOREGROUND);
		cycleEndTime = new UDLabel();
		cycleEndTime.setForeground(DbUI.VALUE_FOREGROUND);
		layout.add(new JLabel(DbNLS.getString("SEP_TOTAL_UTIL")), firstLabelWidth);
		layout.add(totalUsage, col1Width);
		layout.add(new JLabel(DbNLS.getString("SEP_CYCLE_END_TIME")), col2Width);
		layout.add(cycleEndTime, col3Width);

		layout.nextLine(this);
		layout.setHeight(45);

		priceListButton = new UDButton(DbNLS.getString("SEP_PRICE_LIST"), DbNLS.getString("SEP_PRICE_LIST_TT"), "list");
		priceListButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The grid is created before the fetch, and the fetch runs inside the click
				// handler while the hourglass is shown on the button.
				priceGrid = new PriceGrid(DbUI.getWindow());
				DbUI.setHourGlass(priceListButton, true);
				if(priceList!=null) {
					priceList = null;
				}
				// Replaces the shared priceList, so a failed fetch leaves it null and onPriceStart
				// ignores events until a later fetch or init fills it again.
				priceList = SEPRESTProcessor.getPriceList();
				if(priceList == null) {
					DbUI.setHourGlass(priceListButton, false);
					priceGrid = null;
					return;
				}
				priceGrid.init(priceList);
				DbUI.setHourGlass(priceListButton, false);
				priceGrid.setModal(true);
				priceGrid.showAt(priceListButton);
				// Clearing the field after showAt stops later price events from being forwarded to
				// this grid.
				priceGrid = null;
			}
		});

		fastPollButton = new UDButton(DbNLS.getString("SEP_FAST_POLL_OFF"), DbNLS.getString("FAST_POLL_OFF_TT"),"settingsSmall");
		fastPollButton.putTextAtBottom();
		fastPollButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UDProxyDevice dev = ConfigUtil.getDevice();

				if (dev==null){
					return;
				}
				// The button text decides the request: if it shows the off label, polling is
				// turned on, otherwise off; onMeteringFastPollState sets that text from the
				// meter's reported state.
				dev.submitRESTRequest((fastPollButton.getText().equals(DbNLS.getString("SEP_FAST_POLL_OFF"))) ? "/rest/emeter/metering/fastpoll?on" : "/rest/emeter/metering/fastpoll?off");
			}
		});

		layout.add(priceListButton, 75);
		layout.add(Box.createHorizontalStrut(30), 30);
		layout.add(fastPollButton, 100);
		setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("SEP_SUMMARY_TITLE")));
		// Registration is the last step, so every label already exists when the first callback
		// arrives.
		UDControlPoint.getInstance().addBillingListener(this);
	}

	/**
	 * Caches the attribute, then updates the label that matches its name; other names are only
	 * cached. Demand also recalculates average cost using the current price's precision, or 100
	 * when no price is active. It always finishes with setCurrTierInfo, because the new attribute
	 * may be the tier that the current price refers to.
	 */
	public void onMeteringChange(EMeterAttribute attribute) {

		attributes.put(attribute.attribute, attribute);

		if (attribute.attribute.equals("instantaneousDemand")) {
			dCurrUtil = calcPower(attribute);
			currUtil.setText(getUsageText(false));
			setAvgCost(price == null ? 100 : price.price.getPrecision());
		} else if (attribute.attribute.equals("currDayDelivered")) {
			totalToday.setText(getFormattedPower(attribute, true));

		} else if (attribute.attribute.equals("previousDayDelivered")) {
			totalYesterday.setText(getFormattedPower(attribute, true));

		} else if (attribute.attribute.equals("currSumDelivered")) {
			totalUsage.setText(getFormattedPower(attribute, true));

		}
		setCurrTierInfo();
	}

	/**
	 * Replays the cached attributes through onMeteringChange in a fixed order, then reapplies the
	 * last price with its stored precision, refreshes the next scheduled price and redraws the
	 * cycle usage, so that every label uses the new format.
	 */
	private void updateFormatting() {
		EMeterAttribute attribute;

		attribute  = attributes.get("instantaneousDemand");
		if ( attribute!=null) {
			onMeteringChange(attribute);
		}

		attribute  = attributes.get("currDayDelivered");
		if ( attribute!=null) {
			onMeteringChange(attribute);
		}

		attribute  = attributes.get("previousDayDelivered");
		if ( attribute!=null) {
			onMeteringChange(attribute);
		}

		attribute  = attributes.get("currSumDelivered");
		if ( attribute!=null) {
			onMeteringChange(attribute);
		}

		// Redraws the current price so it picks up the new unit of measure.
		onPriceChange(basePrice, currentPrice,precision);
		setNextScheduledPrice();
		if (totalCost!=null) {
			String tp = ElectricityUtil.getUsageText(format,true,totalCost.totalUsagePeriod);
			totalPeriod.setText(tp);
		} 
	}

	/**
	 * Records the price even when it is inactive; only an active price changes currentPrice,
	 * starts the notification and redraws the price with its own precision.
	 */
	public void onPriceStart(EMeterPrice price) {
		if (priceList==null) {
			return;
		}
		priceList.update(price);
		if (priceGrid!=null) {
			priceGrid.onPriceStart(price);
		}
		this.price = price;
		if (price.isActive()) {
			currentPrice = price.price.getPrice();
			// The notification thread is created once, and later active prices reuse the running
			// one.
			if(priceChangeThread == null ) {
				priceChangeThread = new VisualNotification(currPrice);
				priceChangeThread.start();
			}
			onPriceChange(basePrice, currentPrice,price.price.getPrecision());
		}
		setNextScheduledPrice();
	}

	public void onPriceScheduled(EMeterPrice price) {
		// Until init has loaded priceList, the list is not updated here.
		if (priceList!=null) {
			priceList.update(price);
		}
		if (priceGrid!=null) {
			priceGrid.onPriceScheduled(price);
		}
		setNextScheduledPrice();
	}

	public void onPriceStop(EMeterPrice price) {
		// An id of 0 marks a price that was never set, so it changes nothing.
		if (price.id == 0) { //uninitialized price
			return;
		}
		if (priceList!=null) {
			priceList.update(price);
		}
		if (priceGrid!=null) {
			priceGrid.onPriceStop(price);
		}
		setNextScheduledPrice();
		// Only the stop of the price currently shown resets the display; a stop for another id
		// only updates the list, the grid and the next scheduled price.
		if (this.price!=null) {
			if (price.id!=this.price.id) {
				return;
			} 
			this.price = null;
			if ( priceChangeThread!=null) {
				priceChangeThread.interrupt();
				priceChangeThread = null;
			}
			currPrice.setForeground(DbUI.VALUE_FOREGROUND);
			// The current price falls back to basePrice, and the two-argument overload resets
			// precision to 100.
			onPriceChange(basePrice, basePrice);
		} 
	}

	/**
	 * A format with all six fields zero counts as no format, and calculations fall back to a
	 * divisor of 1000 and a %6.3f pattern. In that case updateFormatting is not called, so labels
	 * keep their old text until the next metering update.
	 */
	public void onMeteringFormatChange(EMeterFormat format) {
		if (format.divisor==0 &&
				format.multiplier == 0 &&
				format.sumDtoL == 0 &&
				format.sumDtoR == 0 &&
				format.demDtoL ==0 &&
				format.demDtoR == 0) {
			this.format = null;
		} else {
			this.format = format;
			updateFormatting();
		}	
	}

	public void onPriceChange(int basePrice, int currentPrice) {
		onPriceChange(basePrice, currentPrice, 100.0);
	}

	/**
	 * Stores all three values so that updateFormatting can replay them later.
	 */
	public void onPriceChange(int basePrice, int currentPrice, double precision) {
		this.basePrice = basePrice;
		this.currentPrice = currentPrice;
		this.precision = precision;
		String price =ElectricityUtil.getFormattedPrice(format==null ? null : format.uom, currentPrice, precision);
		currPrice.setText(price);
		setAvgCost(precision);
		setCurrTierInfo();
	} 

	private void setAvgCost(double precision) {
		// For example, currentPrice 12 and dCurrUtil 1.5 give a cost of 18.0, which is passed on
		// with the precision.
		double currCost = currentPrice*dCurrUtil;
		avgCost.setText(ElectricityUtil.getAverageCost(currCost,precision));
	}

	/**
	 * Parses the value as a long, and an unparsable or null value counts as 0. With no format the
	 * value is divided by 1000, so "2500" becomes 2.5. With a format the multiplier and then the
	 * divisor are applied, each skipped when 0, so multiplier 1 and divisor 1000 turn "2500" into
	 * 2.5, and both at 0 leave it at 2500.
	 */
	private double calcPower(EMeterAttribute attribute) {
		if (attribute.attribute.equals("meterStatus")) {
			return 0.0;
		}

		double num;

		try {
			num = Long.parseLong(attribute.value);
			num *= 1.0;
		} catch (Exception ignored) {
			num = 0;
		}

		if (format==null) {
			num /= getPowerDivisor();
		} else {
			//we may have only divisor, or multiplier leave then out if undefined
			if (format.multiplier!=0) {
				num *= format.multiplier*1.0;
			}
			if (format.divisor!=0) {
				num /= format.divisor*1.0;
			}
		}
		return num;
	}

	private String getFormattedPower(EMeterAttribute attribute, boolean longForm) {
		double num = calcPower(attribute);
		// With no format or no summation digits, the value is printed with three decimals in a
		// six-character field; otherwise the pattern is built from sumDtoL and sumDtoR, so 6 and 2
		// give "%6.2f %s".
		if (format==null || (format.sumDtoL == 0 && format.sumDtoR==0)) {
			return String.format("%6.3f %s", num, ElectricityUtil.getPowerUOM(format==null ? null : format.uom, longForm));
		}
		return String.format("%"+String.format("%d.%df", format.sumDtoL, format.sumDtoR)+" %s", num, ElectricityUtil.getPowerUOM(format==null ? null : format.uom, longForm));
	}

	private String getUsageText(boolean longForm) {
		return ElectricityUtil.getUsageText(format, longForm, dCurrUtil);
	}

	private String getAttributeText(EMeterAttribute a, boolean longForm) {
		if (a==null) {
			return null;
		}
		return String.format("%"+String.format("%d.%df", a.dtoL, a.dtoR)+" %s", calcPower(a), ElectricityUtil.getPowerUOM(format==null ? null : format.uom, longForm));
	}

	/**
	 * Used only when no format has been received.
	 */
	private double getPowerDivisor() {
		return 1000;
	}

	/**
	 * The tier label is shown only when a price is current, the price names a metering attribute,
	 * and that attribute is already cached; the label shows the price's label, not the attribute
	 * value.
	 */
	private void setCurrTierInfo() {
		if (price == null) { 
			currTierLabel.setVisible(false);
			return;
		}
		String tierId = price.getMeteringAttribute(true);
		if ( tierId == null) {
			currTierLabel.setVisible(false);
			return;
		}

		EMeterAttribute tier = attributes.get(tierId);
		if ( tier == null) {
			currTierLabel.setVisible(false);
			return;
		}
		currTierLabel.setVisible(true);
		currTierLabel.setText(price.label);
	}

	/**
	 * With no device nothing is loaded. For a portal client, run() executes on the calling thread,
	 * so priceList is set before init returns; otherwise the thread is started and priceList
	 * arrives later.
	 */
	public void init() {
		UDProxyDevice device = ConfigUtil.getDevice();

		if (device==null) {
			return;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				priceList = SEPRESTProcessor.getPriceList();
			}
		};
		if ( device.isPortalClient()) {
			thread.run();
		} else {
			thread.start();
		}

		// Yesterday's cost is fetched here, once, rather than through a callback.
		getCostYesterday();
	}

	/**
	 * A null event is ignored. A missing, empty or single-space cycle end time is shown as the NA
	 * text.
	 */
	public void totalCostChanged(BillingEvent totalCost) {
		if (totalCost==null) {
			return;
		}
		this.totalCost = totalCost;
		String costToday = ElectricityUtil.getFormattedPrice(totalCost.totalCostToday);
		this.costToday.setText(costToday);
		String costPeriod = ElectricityUtil.getFormattedPrice(totalCost.totalCostPeriod);
		this.costPeriod.setText(costPeriod);
		String tp = ElectricityUtil.getUsageText(format,true,totalCost.totalUsagePeriod);
		totalPeriod.setText(tp);
		String endTime = totalCost.cycleEndTime;
		if (endTime==null || endTime.equals("") || endTime.equalsIgnoreCase(" ")) {
			endTime = DbNLS.getString("NA");
		}
		this.cycleEndTime.setText(endTime);
	}

	/**
	 * Stores the result in yesterday, which showDetails reuses; a null result leaves the cost
	 * label unchanged. It uses the same portal-client rule as init.
	 */
	public void getCostYesterday() {
		UDProxyDevice device = ConfigUtil.getDevice();

		if (device==null) {
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				yesterday = getBillingInfo("yesterday");
				if (yesterday != null) {
					String cy = ElectricityUtil.getFormattedPrice(yesterday.getTotalPrice());
					costYesterday.setText(cy);
				}
			}
		};
		if ( device.isPortalClient()) {
			thread.run();
		} else {
			thread.start();
		}
	}

	/**
	 * Runs on a new thread because getBillingInfo may block on a prompt and a REST request.
	 * Yesterday's data is reused when already cached, and all other types are fetched each time.
	 * If init returns false, no chart is shown. After the chart closes, a reset clears the today
	 * or cycle labels to "-" and fetches yesterday's data again; the other-cycle type changes no
	 * labels.
	 */
	private void showDetails(final String type, final UDButton where) {
		new Thread() {
			@Override
			public void run() {
				BillingInfo info = null;
				if (yesterday == null && type.equals("yesterday")) {
					yesterday = getBillingInfo("yesterday");
					info = yesterday ;
				} else {
					info = getBillingInfo(type);
				}
				if (info == null) {
					return;
				}
				BillingInfoChart chart = new BillingInfoChart(DbUI.getWindow());
				if (!chart.init(info, format, type)) {
					return;
				}
				chart.setModal(true);
				chart.showAt(where);
				if (chart.getIsReset()) {
					if ( type.equals("today")) {
						costToday.setText("-");
						totalToday.setText("-");
					} else if (type.equals("yesterday")) {
						getCostYesterday();
					} else if (type.equals("cycle")) {
						costPeriod.setText("-");
						totalPeriod.setText("-");
					}
				}
			}
		}.start();

	}
	/**
	 * Maps the type to a REST path and returns null for unknown types, a cancelled prompt, or no
	 * device.
	 */
	private BillingInfo getBillingInfo(String type) {
		String url = null;
		if (type.equals("other")) {
			InputPopup ip = new InputPopup(DbUI.getWindow(), DbNLS.getString("ELECT_BILLING_OTHER_CYCLE_QUESTION"), 101, 1);
			// The prompt is prefilled with the previous month as month/year, so a current month of
			// 3 gives "2/" followed by the year.
			DateTime dt = new DateTime();
			if (dt.month ==1) {
				dt.month = 12;
			} else {
				dt.month--;
			}

			ip.setInputValue(String.format("%d/%d", dt.month, dt.year));
			ip.setModal(true);
			ip.showAtCenter(0,0);
			if (!ip.isOk()) {
				return null;
			}
			url = BillingInfo.getSpecificCycleURL(ip.getInputValue());
		} else  if (type.equals("today")) {
			url = "/rest/billing/today";
		} else if (type.equals("yesterday")) {
			url = "/rest/billing/yesterday";
		} else if (type.equals("cycle")) {
			url = "/rest/billing/cycle";
		} else {
			return null;
		}
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device==null) {
			return null;
		}

		// The hourglass covers the blocking request.
		DbUI.setHourGlass(true);
		UDRestResponse resp = device.submitRESTRequest(url);
		DbUI.setHourGlass(false);
		// A missing response, a failed request, or a body that BillingInfo cannot parse all give
		// null, and no chart is shown.
		if (resp==null || !resp.isSucceeded()) {
			return null;
		}
		try {
			return new BillingInfo(resp.getBody());
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Shows the list's next scheduled event, with the price divided by its precision and passed
	 * with a precision of 1.0; with no event all three labels show "--".
	 */
	private void setNextScheduledPrice() {
		if (priceList!=null) {
			scheduledPrice = (EMeterPrice) priceList.getNextScheduledEvent();
		}
		if (scheduledPrice != null  ) {
			nextScheduledTime.setText(SEPUtil.getShortTimeString(scheduledPrice.startTime));
			nextScheduledPrice.setText(ElectricityUtil.getFormattedPrice(format==null ? null : format.uom, scheduledPrice.price.getPrice()/scheduledPrice.price.getPrecision(), 1.0));
			nextScheduledTier.setText(scheduledPrice.label);
		} else {
			nextScheduledTime.setText("--");
			nextScheduledPrice.setText("--");
			nextScheduledTier.setText("--");
		}


	}

	/**
	 * True from an onPriceStart until the stop of that same price.
	 */
	public boolean hasPrice() {
		if (price!=null) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the button text that the click handler reads, so the next click asks for the opposite
	 * of the reported state.
	 */
	public void onMeteringFastPollState(boolean on) {
		fastPollButton.setText(on ? DbNLS.getString("SEP_FAST_POLL_ON") : DbNLS.getString("SEP_FAST_POLL_OFF"));
		fastPollButton.setToolTipText(on ? DbNLS.getString("SEP_FAST_POLL_ON_TT") : DbNLS.getString("SEP_FAST_POLL_OFF_TT"));
		fastPollButton.setIcons(on ? "sysConfig" : "settingsSmall");
	}

}

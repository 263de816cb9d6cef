/*
 * Loads each dashboard image as a public static final ImageIcon constant, resolved against the
 * classpath when the class is initialized, and offers lookups of those constants by field name.
 * getIcon turns a name into a constant through reflection, and most other helpers build on it:
 * they take an icon or a name and return a new, smoothly rescaled copy, 48 pixels square for
 * portlets and 24 for dialogs, menus, trees, table rows and untitled portlets. getIcons gathers a
 * base icon with its Pressed and Hovered partners by naming convention, and getChooseableIcons
 * wraps every declared field in a label that carries the field name and a menu-sized copy of the
 * image. The constants are the shared state; the helpers never reassign them, and each rescale
 * builds a fresh icon.
 */
package com.telrenix.dashboard.resources.images;

import java.awt.Image;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Class that hosts all the images in Dashboard
 */
public class DbImages {
	/**
	 * Every constant is built while the class is initialized, so the first use of any member of
	 * DbImages reads all of these files at once. The leading slash makes each path absolute from
	 * the classpath root rather than relative to this package. Class.getResource returns null for
	 * a path it cannot find, so each listed file must be on the classpath; otherwise the ImageIcon
	 * constructor is handed a null URL.
	 */
	public static final ImageIcon desktopBackground = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/desktop_background.png"));
	public static final ImageIcon topBackground = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/bg_top.png"));
	public static final ImageIcon dialogBackground = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/dialogBackground.png"));
	public static final ImageIcon frameBackground = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/frameBackground.png"));
	/**
	 * authBackground and menuBackground load nothing of their own: they hold the very same
	 * ImageIcon object as dialogBackground. getIcon therefore returns one identical reference for
	 * all three names, and getChooseableIcons lists that one picture three times.
	 */
	public static final ImageIcon authBackground = dialogBackground;
	public static final ImageIcon menuBackground = dialogBackground;
	
	/**
	 * From here on many images come in triplets named X, XPressed and XHovered, and getIcons
	 * relies on exactly these suffixes. A new button image needs both partner fields spelled this
	 * way to fill all three slots. help itself has no partners; the three-state form is
	 * helpButton.
	 */
	public static final ImageIcon help = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/help.png"));
	public static final ImageIcon helpButton = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/helpButton.png"));
	public static final ImageIcon helpButtonPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/helpButtonPressed.png"));
	public static final ImageIcon helpButtonHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/helpButtonHovered.png"));
	public static final ImageIcon deviceManager = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/deviceManager.png"));
	public static final ImageIcon deviceManagerPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/deviceManagerPressed.png"));
	public static final ImageIcon deviceManagerHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/deviceManagerHovered.png"));
	public static final ImageIcon sysConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/sysConfig.png"));
	public static final ImageIcon sysConfigPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/sysConfigPressed.png"));
	public static final ImageIcon sysConfigHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/sysConfigHovered.png"));
	/**
	 * module, about, autoUpgrade and purchaseModules are single images with no Pressed or Hovered
	 * field, so getIcons on any of these names fills only the first slot.
	 */
	public static final ImageIcon module = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/module.png"));
	public static final ImageIcon about = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/about.png"));
	public static final ImageIcon upload = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/upload.png"));
	public static final ImageIcon uploadHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/uploadHovered.png"));
	public static final ImageIcon uploadPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/uploadPressed.png"));
	public static final ImageIcon download = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/download.png"));
	public static final ImageIcon downloadPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/downloadPressed.png"));
	public static final ImageIcon downloadHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/downloadHovered.png"));
	public static final ImageIcon autoUpgrade = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/autoUpgrade.png"));
	public static final ImageIcon purchaseModules = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/purchaseModules.png"));
	public static final ImageIcon eraser = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/eraser.png"));
	public static final ImageIcon eraserPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/eraserPressed.png"));
	public static final ImageIcon eraserHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/eraserHovered.png"));
	
	/**
	 * The field name differs from the file name here, and every lookup in this class goes by field
	 * name. getIcon("authIcon") works, and a name built from the file does not.
	 */
	public static final ImageIcon authIcon = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/heading-security.png"));
	public static final ImageIcon netConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/netConfig.png"));
	public static final ImageIcon emailConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/emailConfig.png"));
	public static final ImageIcon emailAddress = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/emailAddress.png"));
	/**
	 * userConfig reuses the authIcon object rather than loading a file of its own, so both names
	 * give the same reference.
	 */
	public static final ImageIcon userConfig = authIcon;
	public static final ImageIcon recipientConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/recipientConfig.png"));
	public static final ImageIcon recipientConfigPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/recipientConfigPressed.png"));
	public static final ImageIcon recipientConfigHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/recipientConfigHovered.png"));
	/**
	 * runtimeConfig reads the same configure.png as the configure field further down. Each
	 * declaration calls new ImageIcon, so the two are distinct objects showing the same picture.
	 */
	public static final ImageIcon runtimeConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/configure.png"));
	public static final ImageIcon dateTimeConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/dateTimeConfig.png"));
	public static final ImageIcon radioConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/radioConfig.png"));
	
	/**
	 * Field and file spellings differ in this group: onLine reads online.png and notSynched reads
	 * not_synched.png. getIcon accepts only the field spelling. None of these status images has
	 * button partners.
	 */
	public static final ImageIcon onLine = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/online.png"));
	public static final ImageIcon offLine = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/offline.png"));
	public static final ImageIcon busy = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/busy.png"));
	public static final ImageIcon synched = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/synched.png"));
	public static final ImageIcon notSynched = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/not_synched.png"));
	public static final ImageIcon sunrise = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/sunrise.png"));
	public static final ImageIcon sunset = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/sunset.png"));
	public static final ImageIcon linking = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/linking.png"));
	
	/**
	 * search and find each have a full triplet, so getIcons("search") returns three non-null icons
	 * in the order base, pressed, hovered.
	 */
	public static final ImageIcon search = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/search.png"));
	public static final ImageIcon searchPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/searchPressed.png"));
	public static final ImageIcon searchHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/searchHovered.png"));
	public static final ImageIcon find = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/find.png"));
	public static final ImageIcon findPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/findPressed.png"));
	public static final ImageIcon findHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/findHovered.png"));
	
	/**
	 * Each scroll direction declares its base, Pressed and Hovered images together, and
	 * getIcons("scrollUp") returns them as elements 0, 1 and 2.
	 */
	public static final ImageIcon scrollUp = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollUp.png"));
	public static final ImageIcon scrollUpPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollUpPressed.png"));
	public static final ImageIcon scrollUpHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollUpHovered.png"));
	
	public static final ImageIcon scrollDown = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollDown.png"));
	public static final ImageIcon scrollDownPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollDownPressed.png"));
	public static final ImageIcon scrollDownHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollDownHovered.png"));
	
	public static final ImageIcon scrollLeft = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollLeft.png"));
	public static final ImageIcon scrollLeftPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollLeftPressed.png"));
	public static final ImageIcon scrollLeftHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollLeftHovered.png"));
	
	public static final ImageIcon scrollRight = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollRight.png"));
	public static final ImageIcon scrollRightPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollRightPressed.png"));
	public static final ImageIcon scrollRightHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scrollRightHovered.png"));
	
	public static final ImageIcon root = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/isy.png"));
	
	public static final ImageIcon lightingFrameIcon = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/icon-lighting.png"));
	public static final ImageIcon lightingPanelIcon = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/heading-lighting.png"));
	public static final ImageIcon thermostatFrameIcon = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/icon-climate.png"));
	public static final ImageIcon thermostatPanelIcon = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/heading-climate.png"));
	
	public static final ImageIcon electricity = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/electricity.png"));
	public static final ImageIcon openADR = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/openadr.png"));
	
	public static final ImageIcon folders = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/folders.png"));
	public static final ImageIcon foldersPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/foldersPressed.png"));
	public static final ImageIcon foldersHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/foldersHovered.png"));
	
	/**
	 * folderClosed has no partners while folderOpened has both. getIcons("folderClosed") therefore
	 * leaves elements 1 and 2 null after printing two stack traces.
	 */
	public static final ImageIcon folderClosed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/folderClosed.png"));
	public static final ImageIcon folderOpened = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/folderOpened.png"));
	public static final ImageIcon folderOpenedPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/folderOpenedPressed.png"));
	public static final ImageIcon folderOpenedHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/folderOpenedHovered.png"));
	
	public static final ImageIcon page = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/page.png"));
	public static final ImageIcon pagePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/pagePressed.png"));
	public static final ImageIcon pageHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/pageHovered.png"));
	/**
	 * pageSelected is a fourth page image that getIcons never picks up, because it only appends
	 * the suffixes Pressed and Hovered.
	 */
	public static final ImageIcon pageSelected = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/pageSelected.png"));
	public static final ImageIcon addPage = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/addPage.png"));
	public static final ImageIcon addPagePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/addPagePressed.png"));
	public static final ImageIcon addPageHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/addPageHovered.png"));
	
	/**
	 * No configurePressed or configureHovered field exists, so getIcons("configure") fills only
	 * index 0.
	 */
	public static final ImageIcon configure = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/configure.png"));	
	
	public static final ImageIcon scenes = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scenes.png"));
	public static final ImageIcon controller = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/controller.png"));
	public static final ImageIcon controllerPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/controllerPressed.png"));
	public static final ImageIcon controllerHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/controllerHovered.png"));
	
	public static final ImageIcon responder = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/responder.png"));
	public static final ImageIcon responderPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/responderPressed.png"));
	public static final ImageIcon responderHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/responderHovered.png"));
	public static final ImageIcon programs = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/programs.png"));
	public static final ImageIcon programsPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/programsPressed.png"));
	public static final ImageIcon programsHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/programsHovered.png"));
	
	/**
	 * The three tree roots and the expand and collapse buttons each declare full triplets in base,
	 * Pressed, Hovered order.
	 */
	public static final ImageIcon devicesRoot = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/devicesRoot.png"));
	public static final ImageIcon devicesRootPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/devicesRootPressed.png"));
	public static final ImageIcon devicesRootHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/devicesRootHovered.png"));
	public static final ImageIcon foldersRoot = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/foldersRoot.png"));
	public static final ImageIcon foldersRootPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/foldersRootPressed.png"));
	public static final ImageIcon foldersRootHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/foldersRootHovered.png"));
	public static final ImageIcon scenesRoot = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scenesRoot.png"));
	public static final ImageIcon scenesRootPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scenesRootPressed.png"));
	public static final ImageIcon scenesRootHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/scenesRootHovered.png"));
	public static final ImageIcon expandTree = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/expandTree.png"));
	public static final ImageIcon expandTreePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/expandTreePressed.png"));
	public static final ImageIcon expandTreeHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/expandTreeHovered.png"));
	public static final ImageIcon collapseTree = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/collapseTree.png"));
	public static final ImageIcon collapseTreePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/collapseTreePressed.png"));
	public static final ImageIcon collapseTreeHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/collapseTreeHovered.png"));
	/**
	 * The sortTree field reads sort.png. getIcon expects the field name "sortTree", not the file
	 * name.
	 */
	public static final ImageIcon sortTree = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/sort.png"));
	
	/**
	 * unknown is the shared fallback picture: lightUnknown and tempUnknown below are aliases of
	 * this exact object, not copies of it.
	 */
	public static final ImageIcon unknown = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/unknown.png"));
	
	public static final ImageIcon devError = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/dev-error.png"));

	/**
	 * The light bulb, switch, motion, irrigation and door images show device states and have no
	 * Pressed or Hovered partners.
	 */
	public static final ImageIcon lightBulbOff = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/lightbulb-off.png"));
	public static final ImageIcon lightBulbDim = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/lightbulb-dim.png"));
	public static final ImageIcon lightBulbOn = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/lightbulb-on.png"));
	
	/**
	 * An alias of unknown. getChooseableIcons still lists it as its own entry even though the
	 * picture and the object are shared.
	 */
	public static final ImageIcon lightUnknown = unknown;
	
	public static final ImageIcon switchOff = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/switchOff.png"));
	public static final ImageIcon switchDim = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/switchDim.png"));
	public static final ImageIcon switchOn = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/switchOn.png"));
	
	public static final ImageIcon motionOn = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/motionOn.png"));
	public static final ImageIcon motionOff = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/motionOff.png"));
	
	public static final ImageIcon irrigationOn = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/irrigationOn.png"));
	public static final ImageIcon irrigationOff = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/irrigationOff.png"));
	
	public static final ImageIcon doorLocked = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/doorLocked.png"));
	public static final ImageIcon doorOpened = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/doorOpened.png"));
	
	public static final ImageIcon tempLow = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/temp-lo.png"));
	public static final ImageIcon tempMid = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/temp-mid.png"));
	public static final ImageIcon tempHi = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/temp-hi.png"));
	/**
	 * tempUnknown, like lightUnknown, points at the unknown object itself.
	 */
	public static final ImageIcon tempUnknown = unknown;
	
	/**
	 * cooling and heating are also reachable as tCool and tHeat, which alias these same objects.
	 */
	public static final ImageIcon fan = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/fan.png"));
	public static final ImageIcon cooling = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/cooling.png"));
	public static final ImageIcon heating = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/heating.png"));
	
	/**
	 * disabled, a single state image, and disable, a button triplet further down, are different
	 * fields with different files. getIcons("disabled") finds no partners for it.
	 */
	public static final ImageIcon disabled = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/disabled.png"));
	
	/**
	 * edit, remove, removeAll, recycle, disable and enable each declare a full triplet.
	 */
	public static final ImageIcon edit = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/edit.png"));
	public static final ImageIcon editPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/editPressed.png"));
	public static final ImageIcon editHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/editHovered.png"));
	public static final ImageIcon remove = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/remove.png"));
	public static final ImageIcon removePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/removePressed.png"));
	public static final ImageIcon removeHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/removeHovered.png"));
	/**
	 * removeAll is a separate triplet. getIcons("remove") never returns it, since it only appends
	 * the two fixed suffixes to the name given.
	 */
	public static final ImageIcon removeAll = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/removeAll.png"));
	public static final ImageIcon removeAllPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/removeAllPressed.png"));
	public static final ImageIcon removeAllHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/removeAllHovered.png"));
	public static final ImageIcon recycle = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/recycle.png"));
	public static final ImageIcon recyclePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/recyclePressed.png"));
	public static final ImageIcon recycleHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/recycleHovered.png"));
	public static final ImageIcon disable = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/disable.png"));
	public static final ImageIcon disablePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/disablePressed.png"));
	public static final ImageIcon disableHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/disableHovered.png"));
	public static final ImageIcon enable = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/enable.png"));
	public static final ImageIcon enablePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/enablePressed.png"));
	public static final ImageIcon enableHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/enableHovered.png"));
	
	/**
	 * querying is a standalone image and not a suffix form of query, so getIcons("query") never
	 * returns it.
	 */
	public static final ImageIcon query = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/query.png"));
	public static final ImageIcon queryPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/queryPressed.png"));
	public static final ImageIcon queryHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/queryHovered.png"));
	public static final ImageIcon querying = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/querying.png"));
	public static final ImageIcon settings = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/settings.png"));
	public static final ImageIcon settingsPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/settingsPressed.png"));
	public static final ImageIcon settingsHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/settingsHovered.png"));
	/**
	 * settingsSmall and its partners form their own triplet. getIcons("settings") resolves
	 * settingsPressed and settingsHovered and never the small ones.
	 */
	public static final ImageIcon settingsSmall = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/settingsSmall.png"));
	public static final ImageIcon settingsSmallPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/settingsSmallPressed.png"));
	public static final ImageIcon settingsSmallHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/settingsSmallHovered.png"));
	
	public static final ImageIcon ok = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/ok.png"));
	public static final ImageIcon okPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/okPressed.png"));
	public static final ImageIcon okHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/okHovered.png"));
	public static final ImageIcon cancel = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/cancel.png"));
	public static final ImageIcon cancelPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/cancelPressed.png"));
	public static final ImageIcon cancelHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/cancelHovered.png"));
	
	public static final ImageIcon add = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/add.png"));
	public static final ImageIcon addPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/addPressed.png"));
	public static final ImageIcon addHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/addHovered.png"));
		
	public static final ImageIcon reboot = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/reboot.png"));
	public static final ImageIcon rebootPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/rebootPressed.png"));
	public static final ImageIcon rebootHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/rebootHovered.png"));
	
	public static final ImageIcon minimize = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/minimize.png"));
	public static final ImageIcon minimizePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/minimizePressed.png"));
	public static final ImageIcon minimizeHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/minimizeHovered.png"));
	
	public static final ImageIcon plus = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/plus.png"));
	public static final ImageIcon plusPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/plusPressed.png"));
	public static final ImageIcon plusHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/plusHovered.png"));
	public static final ImageIcon minus = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/minus.png"));
	public static final ImageIcon minusPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/minusPressed.png"));
	public static final ImageIcon minusHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/minusHovered.png"));
	
	
	/**
	 * close declares Hovered before Pressed, and save, portlets, portletConfig, tools and filter
	 * follow the same order. Declaration order has no effect on getIcons, which always puts
	 * Pressed at index 1 and Hovered at index 2.
	 */
	public static final ImageIcon close = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/close.png"));
	public static final ImageIcon closeHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/closeHovered.png"));
	public static final ImageIcon closePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/closePressed.png"));
	
	public static final ImageIcon save = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/save.png"));
	public static final ImageIcon saveHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/saveHovered.png"));
	public static final ImageIcon savePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/savePressed.png"));
	
	public static final ImageIcon portlets = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/portlets.png"));
	public static final ImageIcon portletsHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/portletsHovered.png"));
	public static final ImageIcon portletsPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/portletsPressed.png"));
	
	public static final ImageIcon portletConfig = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/portletConfig.png"));
	public static final ImageIcon portletConfigHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/portletConfigHovered.png"));
	public static final ImageIcon portletConfigPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/portletConfigPressed.png"));
	
	
	public static final ImageIcon tools = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tools.png"));
	public static final ImageIcon toolsHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/toolsHovered.png"));
	public static final ImageIcon toolsPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/toolsPressed.png"));
	
	public static final ImageIcon filter = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/filter.png"));
	public static final ImageIcon filterHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/filterHovered.png"));
	public static final ImageIcon filterPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/filterPressed.png"));
	
	public static final ImageIcon view = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/view.png"));
	public static final ImageIcon viewPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/viewPressed.png"));
	public static final ImageIcon viewHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/viewHovered.png"));
	
	public static final ImageIcon list = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/list.png"));
	public static final ImageIcon listPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/listPressed.png"));
	public static final ImageIcon listHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/listHovered.png"));
		
	public static final ImageIcon testMail = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/testMail.png"));
	public static final ImageIcon testMailPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/testMailPressed.png"));
	public static final ImageIcon testMailHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/testMailHovered.png"));
	
	public static final ImageIcon copy = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/copy.png"));
	public static final ImageIcon copyPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/copyPressed.png"));
	public static final ImageIcon copyHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/copyHovered.png"));
	
	/**
	 * cut and paste have no partners, unlike copy, so getIcons gives them only a base icon.
	 */
	public static final ImageIcon cut = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/cut.png"));
	
	public static final ImageIcon paste = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/paste.png"));
	
	/**
	 * The on, off, brt and dim images each carry a full triplet.
	 */
	public static final ImageIcon on = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/on.png"));
	public static final ImageIcon onPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/onPressed.png"));
	public static final ImageIcon onHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/onHovered.png"));
	public static final ImageIcon off = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/off.png"));
	public static final ImageIcon offPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/offPressed.png"));
	public static final ImageIcon offHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/offHovered.png"));
	public static final ImageIcon brt = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/brt.png"));
	public static final ImageIcon brtPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/brtPressed.png"));
	public static final ImageIcon brtHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/brtHovered.png"));
	public static final ImageIcon dim = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/dim.png"));
	public static final ImageIcon dimPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/dimPressed.png"));
	public static final ImageIcon dimHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/dimHovered.png"));
	
	public static final ImageIcon link = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/link.png"));
	public static final ImageIcon linkPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/linkPressed.png"));
	public static final ImageIcon linkHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/linkHovered.png"));

	/**
	 * tMode has button partners, while tAuto, tpAuto, tpCool and tpHeat are single images.
	 */
	public static final ImageIcon tMode = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tMode.png"));
	public static final ImageIcon tModePressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tModePressed.png"));
	public static final ImageIcon tModeHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tModeHovered.png"));
	public static final ImageIcon tAuto = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tAuto.png"));
	public static final ImageIcon tpAuto = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tpAuto.png"));
	/**
	 * tCool and tHeat alias cooling and heating, so they share the earlier climate state objects
	 * instead of loading t-prefixed files.
	 */
	public static final ImageIcon tCool = cooling;
	public static final ImageIcon tpCool = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tpCool.png"));
	public static final ImageIcon tHeat = heating;
	public static final ImageIcon tpHeat = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tpHeat.png"));
	
	public static final ImageIcon fanDown = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/fan_down.png"));
	public static final ImageIcon fanAuto = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/fan_auto.png"));
	/**
	 * fanOn is the same object as fanAuto; no separate on-state file is loaded.
	 */
	public static final ImageIcon fanOn = fanAuto;
	
	/**
	 * The question, info, warning, error and confirm images are single images with no button
	 * partners.
	 */
	public static final ImageIcon question = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/question.png"));
	public static final ImageIcon info = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/info.png"));
	public static final ImageIcon warning = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/warning.png"));
	public static final ImageIcon error = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/error.png"));
	public static final ImageIcon confirm = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/confirm.png"));
	
	public static final ImageIcon billingSettings = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/billingSettings.png"));
	public static final ImageIcon priceSettings = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/priceSettings.png"));
	public static final ImageIcon messageSettings = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/messageSettings.png"));
	public static final ImageIcon drlcSettings = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/drlcSettings.png"));
	public static final ImageIcon meterSettings = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/meterSettings.png"));
	public static final ImageIcon opt = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/opt.png"));
	
	public static final ImageIcon play = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/play.png"));
	public static final ImageIcon clock = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/clock.png"));
	public static final ImageIcon done = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/done.png"));
	public static final ImageIcon pendingCancel = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/pendingCancel.png"));
	public static final ImageIcon certificate = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/certificate.png"));
	
	/**
	 * certificate is a single picture, while certificateButton carries the triplet. The csr,
	 * rcvCert and caCert groups below repeat this split between a standalone image and a
	 * three-state button.
	 */
	public static final ImageIcon certificateButton = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/certificateButton.png"));
	public static final ImageIcon certificateButtonHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/certificateButtonHovered.png"));
	public static final ImageIcon certificateButtonPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/certificateButtonPressed.png"));
	
	public static final ImageIcon selfSignedCert = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/selfSignedCert.png"));
	public static final ImageIcon selfSignedCertHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/selfSignedCertHovered.png"));
	public static final ImageIcon selfSignedCertPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/selfSignedCertPressed.png"));

	
	public static final ImageIcon csr = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/csr.png"));
	
	public static final ImageIcon csrButton = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/csrButton.png"));
	public static final ImageIcon csrButtonHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/csrButtonHovered.png"));
	public static final ImageIcon csrButtonPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/csrButtonPressed.png"));

	public static final ImageIcon rcvCert = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/rcvCert.png"));
	
	public static final ImageIcon rcvCertButton = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/rcvCertButton.png"));
	public static final ImageIcon rcvCertButtonHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/rcvCertButtonHovered.png"));
	public static final ImageIcon rcvCertButtonPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/rcvCertButtonPressed.png"));
	
	public static final ImageIcon caCertMgmt = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/caCertMgmt.png"));
	
	public static final ImageIcon caCertButton = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/caCertButton.png"));
	public static final ImageIcon caCertButtonHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/caCertButtonHovered.png"));
	public static final ImageIcon caCertButtonPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/caCertButtonPressed.png"));
	
	/**
	 * All three chart fields read the same chart.png into three separate objects.
	 * getIcons("chart") therefore returns three non-null icons that show one picture in every
	 * state.
	 */
	public static final ImageIcon chart = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/chart.png"));
	public static final ImageIcon chartHovered = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/chart.png"));
	public static final ImageIcon chartPressed = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/chart.png"));
	
	public static final ImageIcon weather = new ImageIcon(DbImages.class.getResource("/com/telrenix/dashboard/resources/images/weather.png"));
	
	/**
	 * Resolves iconName as the name of a field declared directly in DbImages and reads it
	 * statically. The match is exact and case-sensitive: "helpButton" returns that constant, while
	 * "helpbutton", a file-based spelling such as "online", or null all fail. Any failure is
	 * printed to standard error and becomes a null return, so callers must check the result. The
	 * icon returned is the shared constant itself, so changes made to it are seen by every other
	 * user of that field.
	 */
	public static ImageIcon getIcon(String iconName)
	{
		try {
			// getDeclaredField sees only fields declared in this class, and each of those is an
			// ImageIcon, so the cast below holds for any name that resolves. Field.get takes null
			// because every field is static.
			Field icon = DbImages.class.getDeclaredField(iconName);
			return (ImageIcon) icon.get(null);
		} catch (Exception e) {
			// A missing field, a null name or any other reflection error ends here. It is printed
			// but not rethrown, so the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Looks up the shared constant by name and returns a new 24 by 24 copy, leaving the constant
	 * untouched. Both dimensions are fixed, so the aspect ratio is not kept: a 48 by 32 source is
	 * shrunk to half its width but only three quarters of its height. The name must resolve,
	 * because a null from getIcon is dereferenced by the getImage call and the
	 * NullPointerException that follows is not caught here.
	 */
	public static ImageIcon getDialogIcon(String iconName)
	{
		ImageIcon ii = getIcon(iconName);
		// SCALE_SMOOTH favours quality over speed. Nothing is cached, so each call performs a new
		// rescale and returns a new object.
		return new ImageIcon(ii.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));
	}
	
	/**
	 * Name-based form of the 48-pixel portlet icon. An unknown name yields null from getIcon, and
	 * the overload below then throws a NullPointerException when it calls getImage on it.
	 */
	public static ImageIcon getPortletIcon(String iconName)
	{
		ImageIcon ii = getIcon(iconName);
		return getPortletIcon(ii);
	}
	
	/**
	 * The only size in this class that targets 48 by 48; every other helper produces 24 by 24. img
	 * must not be null, and the source is stretched to a square whatever its proportions.
	 */
	public static ImageIcon getPortletIcon(ImageIcon img)
	{
		return new ImageIcon(img.getImage().getScaledInstance(48, 48, Image.SCALE_SMOOTH));
	}
	
	/**
	 * Untitled portlets get 24 pixels instead of the 48 used by getPortletIcon, again forced to a
	 * square.
	 */
	public static ImageIcon getNoTitlePortletIcon(ImageIcon ii)
	{
		return new ImageIcon(ii.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));
	}
	
	/**
	 * getMenuIcon, getTreeIcon and getTableRowIcon produce identical 24 by 24 copies, and each
	 * context can be resized on its own by changing only its method. getChooseableIcons uses
	 * getMenuIcon, so this size also sets the size of every label it builds.
	 */
	public static ImageIcon getMenuIcon(ImageIcon ii)
	{
	
		return new ImageIcon(ii.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));
	}
	
	/**
	 * Same 24 by 24 rescale as getMenuIcon, returning a new icon each time; ii must not be null.
	 */
	public static ImageIcon getTreeIcon(ImageIcon ii)
	{
	
		return new ImageIcon(ii.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));
	}
	
	/**
	 * Same 24 by 24 rescale for table rows; ii must not be null, and the shared constant is not
	 * modified.
	 */
	public static ImageIcon getTableRowIcon(ImageIcon ii)
	{
	
		return new ImageIcon(ii.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));
	}
	
	/**
	 * Menu icon by field name. As with getDialogIcon, a name with no matching field leads to a
	 * NullPointerException inside getMenuIcon(ImageIcon).
	 */
	public static ImageIcon getMenuIcon(String iconName)
	{
		ImageIcon ii = getIcon(iconName);
	
		return getMenuIcon(ii);
	}
	
	/**
	 * Returns an array that always has three elements, ordered base, pressed, hovered, built by
	 * appending the fixed suffixes Pressed and Hovered to iconName. Slots whose field does not
	 * exist stay null instead of failing the call: getIcons("helpButton") fills all three, and
	 * getIcons("help") fills only index 0 and prints two stack traces. A null iconName makes the
	 * names "nullPressed" and "nullHovered", so all three slots come back null.
	 */
	public static ImageIcon [] getIcons(String iconName)
	{
		ImageIcon[] icons = new ImageIcon[3];
		try {
			// Index 0 holds the shared base constant or null. The lookups below do not depend on
			// its result.
			icons[0] = getIcon(iconName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Index 1 is always the pressed image and index 2 the hovered one, whatever order the
			// fields are declared in.
			icons[1] = getIcon(iconName + "Pressed");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			icons[2] = getIcon(iconName + "Hovered");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icons;
	}
	
	/**
	 * A JLabel whose text is the name of a DbImages field and whose icon is that image at menu
	 * size. Its constructor is private, so within the code here only getChooseableIcons creates
	 * instances. The serial warning is suppressed because JLabel is serializable and this subclass
	 * declares no version id.
	 */
	@SuppressWarnings("serial")
	public static class ChooseableIcon extends JLabel
	{
		private ChooseableIcon()
		{
		}
		
		/**
		 * True only when the label has text and that text equals s exactly. A label without text
		 * never matches, and a null s against set text gives false through String.equals.
		 */
		public boolean equals(String s)
		{
			if (getText() == null)
				return false;
			return this.getText().equals(s);
		}

		/**
		 * Sends String arguments to the text comparison and everything else to the equality
		 * inherited from JLabel. A label built from the helpButton field therefore answers true to
		 * equals("helpButton"). The match holds only when the label is the receiver, since
		 * String.equals returns true only for another String.
		 */
		@Override 
		public boolean equals(Object o)
		{
			if (o instanceof String)
			{
				return equals((String) o);
			}
			return super.equals(o);
		}
		
	}
	
	/**
	 * Walks every field declared in DbImages through reflection and makes one label per field. Its
	 * text is the field name, so it can be passed back to getIcon, and its icon is a fresh 24 by
	 * 24 copy from getMenuIcon. Aliases are not merged, so one picture appears under several
	 * names, for example dialogBackground, authBackground and menuBackground. getDeclaredFields
	 * promises no particular order, so callers that need a stable order must sort the list
	 * themselves.
	 */
	public static ArrayList<ChooseableIcon> getChooseableIcons()
	{
		ArrayList<ChooseableIcon> list = new ArrayList<ChooseableIcon>();
		try {
			// Only fields are returned here, so the nested ChooseableIcon class and the methods
			// never become entries.
			Field[] fields = DbImages.class.getDeclaredFields();
			for (Field field: fields)
			{
				ChooseableIcon label = new ChooseableIcon();
				label.setText(field.getName());
				// Reading with null works because every field is static. Each pass rescales one
				// constant, so a call costs one new image per declared field, aliases included.
				label.setIcon(getMenuIcon((ImageIcon)field.get(null)));
				list.add(label);
			}
			
			// On success the list holds exactly one label per declared field.
			return list;
		} catch (Exception e) {
			// On any failure the loop stops at the failing field and the labels built so far are
			// returned, so the list may be partial but is never null.
			e.printStackTrace();
		}
		return list;
		
	}
	
}

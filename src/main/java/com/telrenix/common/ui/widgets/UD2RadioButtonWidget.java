package com.telrenix.common.ui.widgets;

import com.telrenix.common.ui.GUISystem;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A choice of one of several options, each a radio button showing the option (its toString); none
 * is chosen at first.
 */
@SuppressWarnings("serial")
public class UD2RadioButtonWidget<T> extends JPanel
{
	private final T[] options;
	private final JRadioButton[] buttons;
	private final ButtonGroup group = new ButtonGroup();

	/**
	 * @param horizontal whether the buttons stand in a row rather than a column
	 */
	public UD2RadioButtonWidget(T[] options, boolean horizontal)
	{
		// GridLayout(0, 1) is one column with as many rows as there are options.
		super(horizontal ? new FlowLayout(FlowLayout.LEFT) : new GridLayout(0, 1));
		setOpaque(false);
		this.options = options;
		buttons = new JRadioButton[options.length];
		for ( int i = 0; i < options.length; i++ )
		{
			// String.valueOf shows a null option as "null".
			buttons[i] = new JRadioButton(String.valueOf(options[i]));
			buttons[i].setOpaque(false);
			GUISystem.initComponent(buttons[i]);
			// The group keeps at most one button chosen.
			group.add(buttons[i]);
			add(buttons[i]);
		}
	}

	/**
	 * @return the option chosen, or null
	 */
	public T getValue()
	{
		for ( int i = 0; i < buttons.length; i++ )
			if ( buttons[i].isSelected() )
				return options[i];
		return null;
	}

	/** Chooses the option; one that is not among them changes nothing. */
	public void setValue(T value)
	{
		// The reference test lets a null value match a null option. Each equal option is selected
		// in turn, and the group leaves the last one chosen. A value not among the options cannot
		// clear the choice.
		for ( int i = 0; i < options.length; i++ )
			if ( options[i] == value || options[i] != null && options[i].equals(value) )
				buttons[i].setSelected(true);
	}
}

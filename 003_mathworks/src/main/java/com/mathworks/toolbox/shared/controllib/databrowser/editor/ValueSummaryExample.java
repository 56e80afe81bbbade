package com.mathworks.toolbox.shared.controllib.databrowser.editor;

/**
 * Short example of the value summary bar as an editor of this package creates it.
 */
public final class ValueSummaryExample {

	private ValueSummaryExample() {
	}

	/**
	 * Creates the bar of the named variable; it shows that the variable does not exist until the
	 * first update with a summary.
	 */
	public static ValueSummaryBar createBar(String varName) {
		ValueSummaryBar bar = new ValueSummaryBar(varName);
		bar.update();
		return bar;
	}
}

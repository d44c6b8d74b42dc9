package com.jalbetor.apps.smartexaminer.designer;

/**
 * The sample expression layouts offered by "Insert Sample Expression Templates". Each entry is an
 * HTML fragment inserted at the caret of a rich-text field; the placeholders (a, b, x, n) are then
 * typed over.
 */
final class ExpressionTemplates {

	static final String[] TEMPLATES = {
		// fraction
		"<table style=\"display:inline\" cellspacing=\"0\" cellpadding=\"0\"><tr><td align=\"center\" "
			+ "style=\"border-bottom:1px solid black\">a</td></tr><tr><td align=\"center\">b</td></tr></table>",
		// power and index
		"x<sup>n</sup>",
		"x<sub>n</sub>",
		// square root
		"&radic;<span style=\"border-top:1px solid black\">x</span>",
		// mixed number
		"<table style=\"display:inline\" cellspacing=\"0\" cellpadding=\"0\"><tr><td rowspan=\"2\">1</td>"
			+ "<td align=\"center\" style=\"border-bottom:1px solid black\">a</td></tr><tr><td align=\"center\">b</td></tr></table>",
		// 2 by 2 matrix
		"<table style=\"display:inline; border-left:1px solid black; border-right:1px solid black\" cellpadding=\"3\">"
			+ "<tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>",
		// sum
		"<span style=\"font-size:18px\">&Sigma;</span><sub>i=1</sub><sup>n</sup> x<sub>i</sub>",
	};

	private ExpressionTemplates() {
	}
}

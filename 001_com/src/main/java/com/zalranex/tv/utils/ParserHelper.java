package com.zalranex.tv.utils;

/**
 * Reads the numbers of an SVG path string for Svg.doPath: pos is the next character to read.
 * nextFloat reads one number (sign, digits, fraction, exponent) and steps over the separators
 * (spaces and commas) after it.
 */
public class ParserHelper {

	private final String s;
	private final int n;
	public int pos;

	public ParserHelper(String s, int pos) {
		this.s = s;
		this.pos = pos;
		this.n = s.length();
	}

	public void skipWhitespace() {
		while (pos < n && Character.isWhitespace(s.charAt(pos))) {
			pos++;
		}
	}

	public void advance() {
		pos++;
	}

	public float nextFloat() {
		skipSeparators();
		int start = pos;
		if (pos < n && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
			pos++;
		}
		boolean dot = false;
		while (pos < n) {
			char c = s.charAt(pos);
			if (Character.isDigit(c)) {
				pos++;
			} else if (c == '.' && !dot) {
				dot = true;
				pos++;
			} else {
				break;
			}
		}
		if (pos < n && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
			int mark = pos;
			pos++;
			if (pos < n && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
				pos++;
			}
			if (pos < n && Character.isDigit(s.charAt(pos))) {
				while (pos < n && Character.isDigit(s.charAt(pos))) {
					pos++;
				}
			} else {
				pos = mark;
			}
		}
		float value = start == pos ? 0f : Float.parseFloat(s.substring(start, pos));
		skipSeparators();
		return value;
	}

	private void skipSeparators() {
		while (pos < n && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
			pos++;
		}
	}
}

package com.torvibex.tool.pattern;

import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;

/**
 * Utility for testing patterns.
 *<p>
 * This class provides the methods used to evaluate pattern matching. We
 * support a few "standard" wildcards, here are the supported wildcards:
 *<ul>
 *<li>[...] : Defines a character class. You may use ranges like
 * [a-z].
 *<li>? : Matches any 1 character.
 *<li>* : Matches zero or more characters.
 *<li>_ : Matches exactly 1 character (SQL convention).
 *<li>% : Matches zero or more characters (SQL convention).
 *</ul>
 */
public final class Pattern {

	/**
	Returns true if the string contains any of the characters "*?%_[" which are
	considered wildcards.
	This method supports null and empty strings, and returns false in those
	cases.
	*/
	public static boolean hasWildcards(String s) {
		// "[" counts as a wildcard, but "]" and "-" do not, so a pattern holding only those is
		// compared as plain text.
		return containsWildcards(s, "*?%_[");
	}

	/**
	Returns true if the string contains any of the wildcards.
	This method supports null and empty strings, and returns false in those
	cases.
	*/
	public static boolean containsWildcards(String s, String wildcards) {
		// Each wildcard character is searched for separately; an empty wildcard list never matches
		// and returns false.
		for (int i = 0; i < Strings.getLength(wildcards); i++) {
			if (Strings.indexOf(s, Strings.charStringAt(wildcards, i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	Returns true if the Source string matches a pattern, going from the
	beginning of the string, using case insensitive matching.
	(see Pattern class documentation for more information).
	*/
	public static boolean matches(String Source, String pattern) {
		return matchFrom(Source, 0, pattern, 0, true);
	}

	/**
	Returns true if the Source string matches a pattern, going from the
	beginning of the string.
	(see Pattern class documentation for more information).
	*/
	public static boolean matchesCase(String Source, String pattern, boolean ignoreCase) {
		return matchFrom(Source, 0, pattern, 0, ignoreCase);
	}

	/**
	Returns true if the Source string matches a pattern, starting from specified
	positions.  Throws IllegalArgumentException if the Source or pattern is null.
	(see Pattern class documentation for more information).
	@param Source The original Source, starting at position 0.
	@param sourceIndex The index in the Source string to start checking.
	@param pattern The pattern to search for.
	@param patternIndex The index in the pattern to start checking.
	@param ignoreCase Indicate whether we should ignore case when testing.
	*/
	private static boolean matchFrom(String Source, int sourceIndex, String pattern, int patternIndex, boolean ignoreCase) {
		if (Source == null) {
			throw new IllegalArgumentException("Pattern : Source is null");
		}
		if (pattern == null) {
			throw new IllegalArgumentException("Pattern : Pattern is null");
		}

		// If the string has no pattern, use the regular match.
		if (!hasWildcards(pattern)) {
			// Without wildcards the whole strings must be equal, so a plain pattern never matches
			// a mere prefix of the source.
			if (ignoreCase) {
				return Strings.equalsIgnoreCase(Source, pattern);
			} else {
				return Strings.equals(Source, pattern);
			}
		}

		int patternLength = Strings.getLength(pattern);
		int sourceLength = Strings.getLength(Source);

		while (patternIndex < patternLength) {
			String pc;
			if (Strings.equals(pc = Strings.charStringAt(pattern, patternIndex), "*")
				|| Strings.equals(pc, "%")) {
				// Skip consecutive wildcards; if one is the last pc in the pattern, match.
				do {
					// A star at the end matches any remainder, including an empty one, and
					// returning here keeps patternIndex from running past the pattern.
					if (patternIndex >= patternLength - 1) {
						return true;
					}
					patternIndex++;
				} while (Strings.equals(pc = Strings.charStringAt(pattern, patternIndex), "*")
					|| Strings.equals(pc, "%"));

				// Else, scan from here on.
				while (sourceIndex < sourceLength) {
					// Tries the rest of the pattern at every later source position. Any further
					// star recurses again. The position sourceLength is never tried, and it need
					// not be: after the skipped stars the next token always consumes one
					// character.
					if (matchFrom(Source, sourceIndex, pattern, patternIndex, ignoreCase)) {
						return true;
					}
					sourceIndex++;
				}

				// No start position let the rest of the pattern match.
				return false;
			} else if (Strings.equals(pc, "?")
				|| Strings.equals(pc, "_")) {
				// Skip over this pc, not matching anything.
				if (sourceIndex >= sourceLength) {
					// "?" and "_" need exactly one source character, so an exhausted source fails.
					return false;
				}
				patternIndex++;
				sourceIndex++;
				continue;
			} else if (Strings.equals(pc, "[")) {
				// Try to match [...] pc.
				// If we're out of characters, it's not a match.
				if (sourceIndex >= sourceLength) {
					return false;
				}

				// The Source characater that we're trying to match.
				String sc = Strings.charStringAt(Source, sourceIndex);

				// Scan to the ending bracket (or the end of the string).
				// Escaped characters are not checked here.
				int k = patternIndex + 1;
				// The first "]" closes the class, so "]" itself can never be a member. Afterwards
				// k holds the index of that bracket.
				while (k < patternLength && !Strings.equals(Strings.charStringAt(pattern, k), "]")) {
					k++;
				}
				// An unclosed class logs a warning and counts as no match rather than throwing.
				if (k >= patternLength) {
					Message.printWarning("Pattern", "Invalid pattern '" + pattern
						+ "' (no closing ']' character)");
					return false;
				}

				// Else, we scan the bracketed pattern.
				String ssc; // Currently scanned character.
				int j = patternIndex + 1;
				while (j < k) {
					if (Strings.equals(ssc = Strings.charStringAt(pattern, j), "-")) {
						// This is the case a-b matching.
						int sci = Strings.charCodeAt(Source, sourceIndex);
						// For "[a-z]" the "-" takes the characters on either side as inclusive
						// bounds, 'a' and 'z'. Ranges compare raw character codes, so ignoreCase
						// does not apply to them.
						int lower = Strings.charCodeAt(pattern, j - 1);
						int upper = Strings.charCodeAt(pattern, j + 1);
						if (sci >= lower && sci <= upper) {
							break;
						}
						j += 2;
					} else if (ignoreCase && Strings.equalsIgnoreCase(sc, ssc) || !ignoreCase && Strings.equals(sc, ssc)) {
						// We use the break to keep the "j" location.
						break;
					} else {
						j++;
					}
				}

				// If we didn't match, return a no-match.
				if (j >= k) {
					// j reaching k means no member or range accepted the source character.
					return false;
				}

				// Else, we match.
				patternIndex = k + 1;
				sourceIndex++;
				continue;
			} else {
				// Check for a normal character match.
				if (sourceIndex >= sourceLength) {
					return false;
				}

				String sc = Strings.charStringAt(Source, sourceIndex);
				if (ignoreCase) {
					if (!Strings.equalsIgnoreCase(sc, pc)) {
						return false;
					}
				} else if (!Strings.equals(sc, pc)) {
					return false;
				}

				sourceIndex++;
				patternIndex++;
			}
		}

		// The pattern is used up, so any source left over fails. Matching is anchored at both
		// ends.
		if (sourceIndex < sourceLength) {
			// There is more of the Source, no match.
			return false;
		}

		return true;
	}

	/**
	Private constructor to prevent default constructor from being created.
	*/
	private Pattern() {
	}

}

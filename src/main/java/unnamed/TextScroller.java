package unnamed;

/**
 * Letter-by-letter reveal of a string array. Each call to next() returns
 * the current string in lower case, and getVisibleCount() returns the
 * number of characters currently visible.
 */
public final class TextScroller {
	public int state;
	private String[] words;
	private int wordIndex, charIndex = 0, vis = 0;

	public TextScroller()
	{

	}

	public TextScroller(final int type, final String[] text){
		state = 1;
		words = text;
		wordIndex = 0;
		charIndex = 0;
		vis = 0;
	}
	// :~

	// ===== Playback control =====
	public final void reset() {
		wordIndex = 0;
		charIndex = 0;
		vis = 0;
	}

	/**
	 * Returns null once every string is shown, and at once for an empty array. Each string takes
	 * length+21 calls: "abc" reveals on calls 1-3, holds on 4-23, and on call 24 is returned with
	 * vis 0 as the index advances.
	 */
	public final String next() {
		// All strings shown
		if (wordIndex == words.length) {
			return null;
		}

		String it = words[wordIndex].toLowerCase();

		// Shown fully and held for 20 more steps: go to the next string
		if (charIndex == (it.length() + 20)) {
			// Reset
			wordIndex++;
			charIndex = 0;
			vis = 0;
		}
		// Reveal one more character, then hold
		else if (charIndex < (it.length() + 20)) {
			charIndex++;
			if (charIndex <= it.length()) {
				vis++;
			}
		}

		return it;
	}
	// :~

	// ===== Accessor =====
	public final int getVisibleCount()
	{
		return vis;
	}
}

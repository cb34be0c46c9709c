/*
 * Holds a per-instance list of strings deciphered from int arrays when the object is built, plus a
 * count, an item list, a mode and two flags. Each value has a getter and a setter, and every
 * setter returns this so calls can be chained. Every accessor also advances the two static
 * counters, which all instances share, and picks a branch from the parity of the new value.
 * Construction runs decode twice to fill the string list, and decode relies on the static key
 * table already being set up.
 */
package com.dralatec.traceback.attribution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DecodedStrings {
	/**
	 * Both counters are shared across all instances and are not synchronized. Each step adds an
	 * odd constant and reduces the result mod 128, so the values stay in 0..127 and their parity
	 * alternates with each odd addition.
	 */
	private static int flowCounter = 0;
	private static int flowState = 1;

	/**
	 * Holds three elements: two decoded strings and an empty string. Arrays.asList gives a
	 * fixed-size list, so set works but add or remove throws UnsupportedOperationException. Ten
	 * ints give 20 chars and all 20 are kept; eight ints give 16 chars and only 15 are kept.
	 */
	private List<String> strings = Arrays.asList(new String[]{decode(new int[]{838493094, 943713571, 1142084239,
			599999564, 651375546, 262974187, 1755272968, 1642305251, -1365031870, -591987602}, 20).intern(),
			decode(new int[]{1142084239, 599999564, 651375546, 262974187, -1887326146, 893046262, -1388617554,
			-2140378837}, 15).intern(), ""});
	private int count = 7;
	/**
	 * Starts as an empty, growable list, unlike the fixed-size list in strings.
	 */
	private List<String> items = new ArrayList<>();
	private int mode = 2;
	private boolean enabled = true;
	private boolean active = true;

	/**
	 * Returns the field itself rather than a copy, so a caller's changes show up in this object.
	 */
	public final List<String> getStrings() {
		int i = flowCounter;
		int i2 = i + 59;
		flowState = i2 % 128;
		List<String> strings;
		switch (i2 % 2 == 0 ? 0 : 1) {
			case 1:
				strings = this.strings;
				break;
			default:
				strings = this.strings;
				try {
					int length = ((Object[]) null).length;
					break;
				} finally {
				}
		}
		int i4 = flowCounter;
		int i5 = i4 + 73;
		flowState = i5 % 128;
		switch (i5 % 2 != 0 ? '/' : 1) {
			case '/':
				return strings;
			default:
				try {
					int length = ((Object[]) null).length;
					return strings;
				} finally {
				}
		}
	}

	/**
	 * Stores the given reference as is, without copying it or rejecting null.
	 */
	public final DecodedStrings setStrings(List<String> strings) {
		int i = flowCounter;
		int i2 = i + 101;
		flowState = i2 % 128;
		switch (i2 % 2 == 0 ? '6' : 'J') {
			case '6':
				this.strings = strings;
				try {
					List list = null;
					list.toString();
				} finally {
				}
				break;
			default:
				this.strings = strings;
				break;
		}
		return this;
	}

	public final int getCount() {
		int i = flowCounter;
		int i2 = i + 37;
		flowState = i2 % 128;
		if (i2 % 2 == 0) {
		}
		int i3 = this.count;
		int i4 = flowState;
		int i5 = i4 + 71;
		flowCounter = i5 % 128;
		switch (i5 % 2 != 0 ? 75 : 65) {
			case 65:
				return i3;
			default:
				try {
					int i6 = 66 / 0;
					return i3;
				} finally {
				}
		}
	}

	public final DecodedStrings setCount(int i) {
		int i2 = flowCounter;
		int i3 = i2 + 123;
		flowState = i3 % 128;
		switch (i3 % 2 == 0 ? '*' : '.') {
			case '.':
				this.count = i;
				return this;
			default:
				try {
					this.count = i;
					List list = null;
					list.toString();
					return this;
				} finally {
				}
		}
	}

	/**
	 * Returns the live list, so callers that add to it change this object's state.
	 */
	public final List<String> getItems() {
		int i = flowState;
		int i2 = i + 25;
		flowCounter = i2 % 128;
		if (i2 % 2 != 0) {
		}
		List<String> list = this.items;
		int i3 = flowCounter;
		int i4 = i3 + 27;
		flowState = i4 % 128;
		switch (i4 % 2 == 0 ? 98 : 16) {
			case 98:
				List list2 = null;
				list2.toString();
				return list;
			default:
				return list;
		}
	}

	/**
	 * After this call the object shares the caller's list, so later changes on either side are
	 * seen by both.
	 */
	public final DecodedStrings setItems(List<String> items) {
		int i = flowState;
		int i2 = i + 71;
		flowCounter = i2 % 128;
		switch (i2 % 2 != 0 ? 1 : 0) {
			case 0:
				this.items = items;
				break;
			default:
				this.items = items;
				Object[] objArr = null;
				objArr.clone();
				break;
		}
		int i3 = flowCounter;
		int i4 = i3 + 115;
		flowState = i4 % 128;
		if (i4 % 2 == 0) {
		}
		return this;
	}

	public final int getMode() {
		int i = flowState;
		int i2 = i + 87;
		flowCounter = i2 % 128;
		switch (i2 % 2 != 0 ? 1 : 0) {
			case 1:
				int mode = this.mode;
				try {
					Object[] objArr = null;
					objArr.clone();
					return mode;
				} finally {
				}
			default:
				return this.mode;
		}
	}

	/**
	 * Accepts any int and does no range check; the default is 2.
	 */
	public final DecodedStrings setMode(int i) {
		int i2 = flowCounter;
		int i3 = i2 + 105;
		flowState = i3 % 128;
		if (i3 % 2 == 0) {
		}
		this.mode = i;
		int i4 = flowState;
		int i5 = i4 + 67;
		flowCounter = i5 % 128;
		switch (i5 % 2 != 0 ? (char) 3 : 'J') {
			case 'J':
				return this;
			default:
				try {
					int i6 = 3 / 0;
					return this;
				} finally {
				}
		}
	}

	public final boolean isEnabled() {
		int i = flowState;
		int i2 = i + 19;
		flowCounter = i2 % 128;
		boolean enabled;
		switch (i2 % 2 != 0 ? '=' : '_') {
			case '=':
				enabled = this.enabled;
				try {
					Object[] objArr = null;
					objArr.clone();
					break;
				} finally {
				}
			default:
				enabled = this.enabled;
				break;
		}
		int i3 = flowCounter;
		int i4 = i3 + 107;
		flowState = i4 % 128;
		if (i4 % 2 == 0) {
		}
		return enabled;
	}

	public final DecodedStrings setEnabled(boolean enabled) {
		int i = flowCounter;
		int i2 = i + 119;
		flowState = i2 % 128;
		switch (i2 % 2 == 0 ? 1 : 0) {
			case 1:
				this.enabled = enabled;
				try {
					List list = null;
					list.toString();
					break;
				} finally {
				}
			default:
				this.enabled = enabled;
				break;
		}
		int i3 = flowState;
		int i4 = i3 + 57;
		flowCounter = i4 % 128;
		switch (i4 % 2 != 0 ? 24 : 'H') {
			case 24:
				try {
					int i5 = 72 / 0;
					break;
				} finally {
				}
		}
		return this;
	}

	public final boolean isActive() {
		int i = flowCounter;
		int i2 = i + 55;
		flowState = i2 % 128;
		if (i2 % 2 == 0) {
		}
		boolean active = this.active;
		int i3 = flowCounter;
		int i4 = i3 + 117;
		flowState = i4 % 128;
		switch (i4 % 2 == 0 ? '3' : 'M') {
			case 'M':
				return active;
			default:
				try {
					int i5 = 18 / 0;
					return active;
				} finally {
				}
		}
	}

	public final DecodedStrings setActive(boolean active) {
		int i = flowCounter + 57;
		flowState = i % 128;
		switch (i % 2 == 0 ? 0 : 1) {
			case 0:
				this.active = active;
				try {
					int i2 = 69 / 0;
					break;
				} finally {
				}
			default:
				this.active = active;
				break;
		}
		int i3 = flowCounter;
		int i4 = i3 + 113;
		flowState = i4 % 128;
		if (i4 % 2 == 0) {
		}
		return this;
	}

	/**
	 * Splits each int into two 16-bit chars and deciphers them four at a time with
	 * BitCipher.process. It passes a private copy of the key and the flag false. It returns the
	 * first length chars, so length must not exceed the number of chars produced.
	 */
	private static String decode(int str[], int length) {
		int i = flowCounter + 45;
		flowState = i % 128;
		char[] keyBlock;
		char[] chars;
		int j;
		int[] keyCopy;
		if (i % 2 == 0) {
			keyBlock = new char[2];
			chars = new char[(str.length + 1)];
			j = 1;
			// BitCipher.process works on this clone, so any change it makes never reaches
			// keyTable. keyTable is static and is set at class load, before any instance field
			// calls decode.
			keyCopy = (int[]) keyTable.clone();
		} else {
			// On the first construction flowCounter is 0, and 0+45=45 is odd, so this branch runs.
			// The loop then sets flowCounter to (45+95)%128=12, and 12+45=57 is odd, so the second
			// string takes this branch too.
			keyBlock = new char[4];
			chars = new char[(str.length * 2)];
			j = 0;
			keyCopy = (int[]) keyTable.clone();
		}
		// Each pair of ints holds four chars that are deciphered in place
		while (j < str.length) {
			int i2 = flowState + 81;
			flowCounter = i2 % 128;
			if (i2 % 2 != 0) {
			}
			// The high half comes from shifting right by 16 and casting to char; the low half
			// comes from the cast alone. For example, 0x00410042 yields 'A' then 'B'.
			keyBlock[0] = (char) (str[j] >> 16);
			keyBlock[1] = (char) str[j];
			keyBlock[2] = (char) (str[j + 1] >> 16);
			keyBlock[3] = (char) str[j + 1];
			BitCipher.process(keyBlock, keyCopy, false);
			// With j starting at 0, the j=0 step fills slots 0..3 and the j=2 step fills slots
			// 4..7. An even-length input therefore fills a buffer of twice its length exactly.
			chars[j * 2] = keyBlock[0];
			chars[(j * 2) + 1] = keyBlock[1];
			chars[(j * 2) + 2] = keyBlock[2];
			chars[(j * 2) + 3] = keyBlock[3];
			j += 2;
			int i3 = flowState + 95;
			flowCounter = i3 % 128;
		}
		// If length is larger than chars.length, IndexOutOfBoundsException is thrown.
		return new String(chars, 0, length);
	}

	// Key for BitCipher (placeholder values)
	private static int keyTable[] = new int [] {
		0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0,
	};
}

/*
 * Describes the three controller variants as capability records, built by a static factory that
 * switches on TCVariantType and sets name, timer, mode and flags. The same TCVariantType keys
 * select the per-controller spinner data in MD_HeizungVariant. Each call returns a new mutable
 * object.
 */
package com.nordeNix.Data;

import android.util.Log;

public class MD_TCVariant {

	public String name;

	public TCVariantType type;
	public TCVariantMode mode;
	public TCVariantTimer timer;
	/**
	 * True for TC4Advanced and TC3, false for TC4Entry.
	 */
	public boolean webastoIndividualSelect;
	
	public boolean internetCapable;
	public boolean secondHeatingPossible;
	public boolean nominalValueTempTarget;
	public boolean htmPossible;

	public enum TCVariantMode {
		TCVariantMode_Heating_Air_Automatic(0),
		TCVariantMode_Heating_Only(1);

		private int value;

		TCVariantMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Code 1 means no timer; only TC4Entry gets it, and only TC4Advanced gets code 2.
	 */
	public enum TCVariantTimer {
		TCVariantTimer_SwitchOnTime(0),
		TCVariantTimer_NotAvailable(1),
		TCVariantTimer_SwitchOnAndDepartureTime(2);

		private int value;

		TCVariantTimer(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * These three constants are the keys of every spinner and avatar map in MD_HeizungVariant.
	 */
	public enum TCVariantType {
		TCVariantType_TC4Advanced(0),
		TCVariantType_TC4Entry(1),
		TCVariantType_TC3(2);

		private int value;

		TCVariantType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public MD_TCVariant(){} // Create an empty MD_TCVariant overall.

	/**
	 * A null type throws NullPointerException at the switch; for an unmatched constant only type
	 * is set, the other fields keep their defaults, and an info log marks it.
	 */
	public static MD_TCVariant getInstanceOfTCVariantWithType(TCVariantType type){
		MD_TCVariant constructedVariant = new MD_TCVariant();
		constructedVariant.type = type;

		switch (type) {
			case TCVariantType_TC4Advanced:
				constructedVariant.name = "TC 4 Advanced";
				constructedVariant.timer = TCVariantTimer.TCVariantTimer_SwitchOnAndDepartureTime;
				constructedVariant.mode = TCVariantMode.TCVariantMode_Heating_Air_Automatic;
				constructedVariant.webastoIndividualSelect = true;
				constructedVariant.internetCapable = true;
				constructedVariant.secondHeatingPossible = true;
				constructedVariant.nominalValueTempTarget = true;
				constructedVariant.htmPossible = true;
				break;
			// The only controller with heating-only mode and no timer, yet nominalValueTempTarget
			// stays true; TC3 is the only one where it is false.
			case TCVariantType_TC4Entry:
				constructedVariant.name = "TC 4 Entry";
				constructedVariant.timer = TCVariantTimer.TCVariantTimer_NotAvailable;
				constructedVariant.mode = TCVariantMode.TCVariantMode_Heating_Only;
				constructedVariant.webastoIndividualSelect = false;
				constructedVariant.internetCapable = false;
				constructedVariant.secondHeatingPossible = false;
				constructedVariant.nominalValueTempTarget = true;
				constructedVariant.htmPossible = false;
				break;
			case TCVariantType_TC3:
				constructedVariant.name = "TC 3";
				constructedVariant.timer = TCVariantTimer.TCVariantTimer_SwitchOnTime;
				constructedVariant.mode = TCVariantMode.TCVariantMode_Heating_Air_Automatic;
				constructedVariant.webastoIndividualSelect = true;
				constructedVariant.internetCapable = false;
				constructedVariant.secondHeatingPossible = true;
				constructedVariant.nominalValueTempTarget = false;
				constructedVariant.htmPossible = false;
				break;
			default:
				Log.i("MD_TCVariant", " UNKNOWN MD_TCVariant Variant Type specified: " + type);
				break;
		}


		return constructedVariant;
	}
}

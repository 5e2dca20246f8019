/*
 * Turns an AvatarType into a descriptor holding a stable key string, a localized display name and
 * five drawable resource ids. The single static factory reads the shared context held in
 * MainDataManager, so that context must be set before the first call. Each switch branch repeats
 * the same pattern: the name comes from a string resource of the same key, and the drawables are
 * looked up by name in the app package in the fixed slot order heater, innenraum, motorinnenraum,
 * lueften, automatic. Instances are plain public-field holders with no further behaviour.
 */
package com.nordeNix.Data;

import android.content.Context;
import android.util.Log;

import com.nordeNix.WebiTC3.R;

/**
 * @file MD_Avatare.java
 * @brief
 * This class presents the static Avatare data for use by the App.
 */
public class MD_Avatare {

	/**
	 * Each constant carries an explicit int, 0 to 5, so getValue stays fixed even if constants are
	 * reordered, whereas ordinal() would shift.
	 */
	public static enum AvatarType {
		AvatarType_Limousine(0),
		AvatarType_Truck(1),
		AvatarType_Transporter(2),
		AvatarType_Wohnmobil(3),
		AvatarType_Yacht(4),
		AvatarType_Segelboot(5);

		private int value;

		AvatarType(int value) {
			this.value = value;
		}

		/**
		 * For example AvatarType_Yacht.getValue() returns 4.
		 */
		public int getValue() {
			return value;
		}
	};

	/**
	 * Language-independent key equal to the constant's name, e.g. "AvatarType_Truck", unlike name,
	 * which follows the device locale.
	 */
	public String universalName;

	/**
	 * Set before the switch, so it is filled even when the default branch leaves every other field
	 * empty.
	 */
	public AvatarType type;

	/**
	 * Localized display text read from the string resource whose key matches universalName.
	 */
	public String name;

	/**
	 * Resource ids indexed by mode: 0 heater, 1 innenraum, 2 motorinnenraum, 3 lueften, 4
	 * automatic; getIdentifier yields 0 for a slot whose drawable name is not found, and a type
	 * reaching the default branch keeps all five at 0.
	 */
	public int drawableId[] = new int[5];

	/**
	 * A new object is built on each call, so callers never share a cached descriptor, and the
	 * lookups by name are repeated every time.
	 */
	public static MD_Avatare getInstanceOfAvatarWithType( AvatarType type) {
		MD_Avatare avatareThis = new MD_Avatare();
	
	    avatareThis.type = type;
	    
	    // Static context from MainDataManager; if it is still null, the first context call in any
	    // named branch throws a NullPointerException.
	    Context context = MainDataManager.context;
	    
	    // A null type throws a NullPointerException here, since switching on an enum reads its
	    // ordinal.
	    switch( type ) {

		    case AvatarType_Limousine:

		    	avatareThis.universalName = "AvatarType_Limousine";
		    	avatareThis.name = context.getString(R.string.AvatarType_Limousine);
		    	// Resource names follow avatartype_<type>_modus_<mode> in lower case; adding a
		    	// type means adding five drawables with that pattern plus a string with the
		    	// constant's name.
		    	avatareThis.drawableId[0] =
		    			context.getResources().getIdentifier(
		    					"avatartype_limousine_modus_heater",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[1] =
		    			context.getResources().getIdentifier(
		    					"avatartype_limousine_modus_innenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[2] =
		    			context.getResources().getIdentifier(
		    					"avatartype_limousine_modus_motorinnenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[3] =
		    			context.getResources().getIdentifier(
		    					"avatartype_limousine_modus_lueften",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[4] =
		    			context.getResources().getIdentifier(
		    					"avatartype_limousine_modus_automatic",
		    					"drawable",
		    					context.getPackageName());
		    	
		    	// Without the break, control would fall into the Truck branch and overwrite every
		    	// field with truck values.
		    	break;

		    // Same slot order as the Limousine branch, with truck resource names; the remaining
		    // branches repeat it for their own type.
		    case AvatarType_Truck:

		    	avatareThis.universalName = "AvatarType_Truck";
		    	avatareThis.name = context.getString(R.string.AvatarType_Truck);
		    	avatareThis.drawableId[0] =
		    			context.getResources().getIdentifier(
		    					"avatartype_truck_modus_heater",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[1] =
		    			context.getResources().getIdentifier(
		    					"avatartype_truck_modus_innenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[2] =
		    			context.getResources().getIdentifier(
		    					"avatartype_truck_modus_motorinnenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[3] =
		    			context.getResources().getIdentifier(
		    					"avatartype_truck_modus_lueften",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[4] =
		    			context.getResources().getIdentifier(
		    					"avatartype_truck_modus_automatic",
		    					"drawable",
		    					context.getPackageName());
		    	
		    	break;

		    case AvatarType_Transporter:

		    	avatareThis.universalName = "AvatarType_Transporter";
		    	avatareThis.name = context.getString(R.string.AvatarType_Transporter);
		    	avatareThis.drawableId[0] =
		    			context.getResources().getIdentifier(
		    					"avatartype_transporter_modus_heater",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[1] =
		    			context.getResources().getIdentifier(
		    					"avatartype_transporter_modus_innenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[2] =
		    			context.getResources().getIdentifier(
		    					"avatartype_transporter_modus_motorinnenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[3] =
		    			context.getResources().getIdentifier(
		    					"avatartype_transporter_modus_lueften",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[4] =
		    			context.getResources().getIdentifier(
		    					"avatartype_transporter_modus_automatic",
		    					"drawable",
		    					context.getPackageName());
		    	
		    	break;

		    case AvatarType_Wohnmobil:

		    	avatareThis.universalName = "AvatarType_Wohnmobil";
		    	avatareThis.name = context.getString(R.string.AvatarType_Wohnmobil);
		    	avatareThis.drawableId[0] =
		    			context.getResources().getIdentifier(
		    					"avatartype_wohnmobil_modus_heater",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[1] =
		    			context.getResources().getIdentifier(
		    					"avatartype_wohnmobil_modus_innenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[2] =
		    			context.getResources().getIdentifier(
		    					"avatartype_wohnmobil_modus_motorinnenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[3] =
		    			context.getResources().getIdentifier(
		    					"avatartype_wohnmobil_modus_lueften",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[4] =
		    			context.getResources().getIdentifier(
		    					"avatartype_wohnmobil_modus_automatic",
		    					"drawable",
		    					context.getPackageName());
		    	
		    	break;

		    case AvatarType_Yacht:

		    	avatareThis.universalName = "AvatarType_Yacht";
		    	avatareThis.name = context.getString(R.string.AvatarType_Yacht);
		    	avatareThis.drawableId[0] =
		    			context.getResources().getIdentifier(
		    					"avatartype_yacht_modus_heater",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[1] =
		    			context.getResources().getIdentifier(
		    					"avatartype_yacht_modus_innenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[2] =
		    			context.getResources().getIdentifier(
		    					"avatartype_yacht_modus_motorinnenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[3] =
		    			context.getResources().getIdentifier(
		    					"avatartype_yacht_modus_lueften",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[4] =
		    			context.getResources().getIdentifier(
		    					"avatartype_yacht_modus_automatic",
		    					"drawable",
		    					context.getPackageName());
		    	
		    	break;

		    case AvatarType_Segelboot:

		    	avatareThis.universalName = "AvatarType_Segelboot";
		    	avatareThis.name = context.getString(R.string.AvatarType_Segelboot);
		    	avatareThis.drawableId[0] =
		    			context.getResources().getIdentifier(
		    					"avatartype_segelboot_modus_heater",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[1] =
		    			context.getResources().getIdentifier(
		    					"avatartype_segelboot_modus_innenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[2] =
		    			context.getResources().getIdentifier(
		    					"avatartype_segelboot_modus_motorinnenraum",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[3] =
		    			context.getResources().getIdentifier(
		    					"avatartype_segelboot_modus_lueften",
		    					"drawable",
		    					context.getPackageName());
		    	avatareThis.drawableId[4] =
		    			context.getResources().getIdentifier(
		    					"avatartype_segelboot_modus_automatic",
		    					"drawable",
		    					context.getPackageName());
		    	
		    	break;

		    // All six constants have their own branch, so this is reached only if the enum gains a
		    // constant without a matching case; the object then keeps null universalName and name.
		    default:

		    	Log.i("MD_Avatare", " UNKNOWN Avatar Type specified: " + type );
		    	
		    	break;

	    } // switch( type )
	    
		// Returned even after the default branch, so callers get a partly filled object rather
		// than null.
		return avatareThis;
	    
	} // public static MD_Avatare getInstanceOfAvatarWithType( AvatarType type )
	
} // public class MD_Avatare

/*
 * Describes each supported heater type as a bundle of capability flags, enum settings, default
 * values and spinner data, built on demand by a static factory that switches on the requested
 * type. The factory fills the same scalar fields for every known type. It then adds spinner
 * adapters and matching avatar-index arrays keyed by MD_TCVariant.TCVariantType, so a caller picks
 * the entry for the connected controller. Adapters are inflated from string-array resources
 * through the shared MainDataManager.context, which must be set before the factory runs. Each call
 * returns a fresh, mutable object; nothing is cached or shared between calls.
 */
package com.nordeNix.Data;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.nordeNix.WebiTC3.R;

import java.util.HashMap;

/**
 * All fields are public and mutable, and nothing in this class re-checks them against the type
 * after the factory returns.
 */
public class MD_HeizungVariant {

    /**
     * Set by the factory before its switch, so even an unmatched type is recorded; stays null for
     * objects made with the empty constructor.
     */
    public HeizungVariantType type;
    /**
     * Leaves reference fields null, booleans false and ints 0, with the four maps empty; only the
     * factory fills them.
     */
    public MD_HeizungVariant(){} // Create an empty Heizung Variant overall.

    public String name;                                         // Display name of the heater variant.
    /**
     * The factory assigns code 0 to types 0 and 1, code 1 to type 2, code 2 to type 3, and code 3
     * (heating only) to types 4 to 7.
     */
    public HeizungVariantMode mode;
    /**
     * getValue() yields minutes: 120 for types 0, 2 and 3, and 55 for types 1 and 4 to 7.
     */
    public HeizungVariantRunTime runTime;

    /**
     * True only for types 0 and 1.
     */
    public boolean automaticPossible;
    /**
     * True only for type 0.
     */
    public boolean extTempSensorPossible;
    /**
     * True only for type 0, which is also the only type whose with-WIS maps get filled.
     */
    public boolean webastoIndividualSelect;
    /**
     * Code 1 only for types 2 and 3, the two air-coolant types; code 0 for the rest.
     */
    public HeizungVariantNominalValue nominalValue;
    /**
     * Air for types 2 and 3, water for all others.
     */
    public HeizungVariantCoolant coolant;
    /**
     * False only for types 2 and 3.
     */
    public boolean htmPossible;

    /**
     * 3 only for type 3; every other type gets 1.
     */
    public int numberOfHeizModi;
    /**
     * 1 for types 0 and 1, 4 for types 2 and 3, and 0 for the heating-only types 4 to 7.
     */
    public int numberOfLuefterLevel;

    // Spinner adapters with the selectable modes, per TC variant.
    public HashMap<MD_TCVariant.TCVariantType, ArrayAdapter<CharSequence>> adapterForModiNoWIS = new HashMap<>();
    /**
     * Filled only for type 0 and only for TC4Advanced and TC3, so get() for TC4Entry, or for any
     * key on other types, returns null as HashMap does for absent keys.
     */
    public HashMap<MD_TCVariant.TCVariantType, ArrayAdapter<CharSequence>> adapterForModiWithWIS = new HashMap<>();

    // For each TC variant, an avatar index is stored for each selectable mode.
    public HashMap<MD_TCVariant.TCVariantType, int []> avatarIndicesNoWIS = new HashMap<>();
    /**
     * For type 0 this map also holds a TC4Entry array ({0}) while adapterForModiWithWIS has no
     * TC4Entry key, so the two with-WIS maps do not share the same key set.
     */
    public HashMap<MD_TCVariant.TCVariantType, int []> avatarIndicesWithWIS = new HashMap<>();

    /**
     * Kept apart from runTime: for example, type 0 has a 120 runTime but defaults to 30, while
     * types 2 and 3 default to 120.
     */
    public int defaultLaufzeit;
    /**
     * 21 for every type the factory knows.
     */
    public int defaultSollwertForLuftHeizung;

    /**
     * getValue() gives 0 to 7 in declaration order; the factory switches on the constant itself
     * and never reads these numbers.
     */
    public enum HeizungVariantType {
        HeizungVariantType_ThermoTopEvo(0),
        HeizungVariantType_ThermoTopC(1),
        HeizungVariantType_AirTop2000STC(2),
        HeizungVariantType_AirTop40_55(3),
        HeizungVariantType_ThermoPro90(4),
        HeizungVariantType_Thermo120STD(5),
        HeizungVariantType_Thermo150STD(6),
        HeizungVariantType_ThermoPro50Eco(7);

        private int value;

        HeizungVariantType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes 0 to 3; the factory uses the last one for all four types 4 to 7.
     */
    public enum HeizungVariantMode {
        HeizungVariantMode_Heating_Air(0), // -> Thermo Top Evo, Thermo Top C
        HeizungVariantMode_Heating_Air_4Level(1), // -> Air Top 2000 STC
        HeizungVariantMode_Heating_HeatingEco_HeatingBoost(2), // -> Air Top 40/55
        HeizungVariantMode_Heating_Only(3);

        private int value;

        HeizungVariantMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Unlike the other enums here, the stored value is a duration in minutes, not a sequential
     * code.
     */
    public enum HeizungVariantRunTime {
        HeizungVariantRunTime_55min(55), // -> Thermo Top C
        HeizungVariantRunTime_120min(120); // -> Thermo Top Evo

        private int value;

        HeizungVariantRunTime(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Two states, codes 0 and 1; the factory assigns code 1 only to the air-coolant types.
     */
    public enum HeizungVariantNominalValue {
        HeizungVariantNominalValue_NotAvailable(0),
        HeizungVariantNominalValue_5_to_35_C(1);

        private int value;

        HeizungVariantNominalValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The factory pairs Air with nominal-value code 1 and with htmPossible false, so these three
     * fields always change together across the known types.
     */
    public enum HeizungVariantCoolant {
        HeizungVariantCoolant_Water(0),
        HeizungVariantCoolant_Air(1); // -> Air Top

        private int value;

        HeizungVariantCoolant(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Builds a new variant for the given type: the switch sets name, enums, defaults, flags and
     * per-controller spinner data, then the object is returned. A null type throws
     * NullPointerException, because Java's switch on a null enum does. Each call inflates new
     * ArrayAdapter objects, so an instance built earlier keeps its own adapters.
     */
    public static MD_HeizungVariant getInstanceOfHeizungVariantWithType(HeizungVariantType type){
        // ArrayAdapter.createFromResource needs a usable Context, so MainDataManager.context must
        // be set before any call that reaches a known case.
        Context context = MainDataManager.context;
        MD_HeizungVariant constructedVariant = new MD_HeizungVariant();
        // Assigned before the switch so the default path still returns an object carrying its
        // type.
        constructedVariant.type = type;

        switch (type){
            case HeizungVariantType_ThermoTopEvo:
                constructedVariant.name = "Thermo Top Evo";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_Air;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_120min;
                constructedVariant.defaultLaufzeit = 30;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = true;
                constructedVariant.extTempSensorPossible = true;
                constructedVariant.webastoIndividualSelect = true;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                constructedVariant.htmPossible = true;

                // TC4Advanced and TC3 share modes_array while TC4Entry gets modes_array_1; this
                // split recurs for types 1 to 3 with their own arrays.
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array, R.layout.my_spinner_style));
                // Index arrays follow the adapter choice: {0,3,4} for the two controllers on
                // modes_array and {0} for TC4Entry.
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0,3,4});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0,3,4});

                // The with-WIS maps are filled only here, matching the individual-select flag
                // being true only for this type; TC4Advanced and TC3 both use modes_WISarray.
                constructedVariant.adapterForModiWithWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_WISarray, R.layout.my_spinner_style));
                constructedVariant.adapterForModiWithWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_WISarray, R.layout.my_spinner_style));
                // {0,1,2,3,4} extends the no-WIS {0,3,4} with indices 1 and 2 for the WIS spinner.
                constructedVariant.avatarIndicesWithWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0,1,2,3,4});
                constructedVariant.avatarIndicesWithWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesWithWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0,1,2,3,4});

                // One heating mode and one fan level, the same as type 1.
                constructedVariant.numberOfHeizModi = 1;
                constructedVariant.numberOfLuefterLevel = 1;

                break;
            // Matches type 0 in spinner data without WIS, but has runTime 55, no external sensor,
            // no individual select and no with-WIS entries.
            case HeizungVariantType_ThermoTopC:
                constructedVariant.name = "Thermo Top C";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_Air;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                constructedVariant.defaultLaufzeit = 30;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = true;
                constructedVariant.extTempSensorPossible = false;
                constructedVariant.webastoIndividualSelect = false;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                constructedVariant.htmPossible = true;

                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array, R.layout.my_spinner_style));
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0,3,4});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0,3,4});

                constructedVariant.numberOfHeizModi = 1;
                constructedVariant.numberOfLuefterLevel = 1;

                break;

            // First of the two air-coolant types: automatic and HTM are off and the nominal-value
            // range is available.
            case HeizungVariantType_AirTop2000STC:
                constructedVariant.name = "Air Top 2000 STC";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_Air_4Level;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_120min;
                // Equals the 120 runTime here, unlike the water types, which default to 30.
                constructedVariant.defaultLaufzeit = 120;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = false;
                constructedVariant.extTempSensorPossible = false;
                constructedVariant.webastoIndividualSelect = false;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_5_to_35_C;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Air;
                constructedVariant.htmPossible = false;

                // Uses modes_array_2 for TC4Advanced and TC3, paired below with index arrays
                // {0,3}; TC4Entry keeps modes_array_1 and {0}.
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array_2, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array_2, R.layout.my_spinner_style));
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0,3});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0,3});

                constructedVariant.numberOfHeizModi = 1;
                // Four fan levels, matching mode code 1.
                constructedVariant.numberOfLuefterLevel = 4;

                break;

            // Differs from type 2 in mode code 2, three heating modes and the modes_array_4
            // spinner.
            case HeizungVariantType_AirTop40_55:
                constructedVariant.name = "Air Top 40/55";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_HeatingEco_HeatingBoost;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_120min;
                constructedVariant.defaultLaufzeit = 120;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = false;
                constructedVariant.extTempSensorPossible = false;
                constructedVariant.webastoIndividualSelect = false;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_5_to_35_C;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Air;
                constructedVariant.htmPossible = false;

                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array_4, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array_4, R.layout.my_spinner_style));
                // The first three entries share avatar index 0, the same count as numberOfHeizModi
                // set below, and the last entry uses 3.
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0,0,0,3});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0,0,0,3});

                constructedVariant.numberOfHeizModi = 3;
                constructedVariant.numberOfLuefterLevel = 4;

                break;

            // Types 4 to 7 get identical settings except for name: heating only, runTime 55,
            // default 30 and no automatic, sensor or individual select.
            case HeizungVariantType_ThermoPro90:
                constructedVariant.name = "Thermo Pro 90";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                constructedVariant.defaultLaufzeit = 30;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = false;
                constructedVariant.extTempSensorPossible = false;
                constructedVariant.webastoIndividualSelect = false;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                constructedVariant.htmPossible = true;

                // All three controllers get modes_array_1 with index array {0}, the same data
                // TC4Entry gets for every type.
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0});

                constructedVariant.numberOfHeizModi = 1;
                // Zero fan levels, unlike every type before this one.
                constructedVariant.numberOfLuefterLevel = 0;

                break;

            case HeizungVariantType_Thermo120STD:
                constructedVariant.name = "Thermo 120 STD";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                constructedVariant.defaultLaufzeit = 30;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = false;
                constructedVariant.extTempSensorPossible = false;
                constructedVariant.webastoIndividualSelect = false;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                constructedVariant.htmPossible = true;

                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0});

                constructedVariant.numberOfHeizModi = 1;
                constructedVariant.numberOfLuefterLevel = 0;

                break;

            case HeizungVariantType_Thermo150STD:
                constructedVariant.name = "Thermo 150 STD";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                constructedVariant.defaultLaufzeit = 30;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = false;
                constructedVariant.extTempSensorPossible = false;
                constructedVariant.webastoIndividualSelect = false;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                constructedVariant.htmPossible = true;

                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0});

                constructedVariant.numberOfHeizModi = 1;
                constructedVariant.numberOfLuefterLevel = 0;

                break;

            case HeizungVariantType_ThermoPro50Eco:
                constructedVariant.name = "Thermo Pro 50 Eco";
                constructedVariant.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;

                constructedVariant.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                constructedVariant.defaultLaufzeit = 30;
                constructedVariant.defaultSollwertForLuftHeizung = 21;
                constructedVariant.automaticPossible = false;
                constructedVariant.extTempSensorPossible = false;
                constructedVariant.webastoIndividualSelect = false;
                constructedVariant.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                constructedVariant.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                constructedVariant.htmPossible = true;

                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.adapterForModiNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(context, R.array.modes_array_1, R.layout.my_spinner_style));
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry, new int[]{0});
                constructedVariant.avatarIndicesNoWIS.put(MD_TCVariant.TCVariantType.TCVariantType_TC3, new int[]{0});

                constructedVariant.numberOfHeizModi = 1;
                constructedVariant.numberOfLuefterLevel = 0;

                break;

            // Not reached for the eight current constants; a constant added without a case returns
            // an object with only type set, other fields at their defaults and all maps empty,
            // marked only by this info log.
            default:
                Log.i("MD_HeizungVariant", " UNKNOWN Heizung Variant Type specified: " + type);
                break;
        }

        return constructedVariant;
    }

}

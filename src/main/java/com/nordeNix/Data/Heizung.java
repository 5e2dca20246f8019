/*
 * Holds the settings and run state of one heater and derives timing, mode and command data from
 * them. Stored timestamps are "yyyy-MM-dd HH:mm:ss" strings, where an empty string means none.
 * Remaining run time is computed first from a manual turn-on and then from the last scheduled
 * start. Reminder lookups scan two time slots per weekday, today before tomorrow. Mode, duration,
 * variant and the packed strings extraInfoStr1 and extraInfoStr2 are validated lazily by getters
 * that write corrected values back, so reading can change state. MainDataManager.mainDataManager
 * is shared for the active tc1/tc2 and the individual-select flag.
 */
package com.nordeNix.Data;

import android.content.Context;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Heizung {
    /**
     * Gates the verbose Log.i tracing; it is read once from Constants.CONST_globalDebug when the
     * class initializes.
     */
    private static boolean DEBUG = Constants.CONST_globalDebug;

    /**
     * getTcNumber, setIndividualSelect (only id 1 mirrors the flag into the main data) and the
     * START SMS info all read this value.
     */
    public int id;
    public TC tc;

    /**
     * Run length in minutes. It bounds both remaining-time calculations, and with HTM it is also
     * how far the scheduled start is moved earlier.
     */
    public int duration;
    /**
     * An unparsable value is reset to "" by getRestlaufzeitFromLastTurnOn, so later calls stop at
     * its empty check.
     */
    public String lastTurnOn_DateTime;
    public String lastTurnOff_DateTime;

    //Index 0 is Monday, index 6 is Sunday
    public int programmedHours[] = new int[7];
    /**
     * Paired with programmedHours by weekday index. erinnerungsTimeIsProgrammedForDay counts a
     * slot as set when both values exceed the CONST_NO_PROGRAMMED_* markers, while the reminder
     * lookups test both for >= 0.
     */
    public int programmedMinutes[] = new int[7];
    /**
     * Second reminder slot for each weekday, same indexing; every lookup tries it after the first
     * slot of the same day.
     */
    public int programmedHours2[] = new int[7];
    public int programmedMinutes2[] = new int[7];
    /**
     * Holds Constants.CONST_AN or CONST_AUS; getModeAdaptedToWISIfRequired switches it to
     * CONST_AUS under the TC4 Entry variant.
     */
    public int erinnerungAnAus;
    public int autoTemp;
    public String name;
    /**
     * getIndexForModeAdaptedToBase0 maps 3..5 and 13..17 onto list positions from 0, and
     * getModeAdaptedForIndex maps back.
     */
    public int mode;         //  3:Heizen,  4:Lüften, 5:Automatik OR 13..17 Showenergy individualSelect

    /**
     * Hour and minute of the last start time that was sent. The constructor's -66 marks none, and
     * any negative value makes getActiveEinschaltzeit and
     * getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute return null.
     */
    public int lastStartEinschaltHour;
    public int lastStartEinschaltMinute;
    /**
     * Moment the start time was sent; computeEinschaltzeitDateTime takes the calendar day of the
     * start from it.
     */
    public String lastStartWithTime_DateTime_asString;
    /**
     * Stored as "yyyy-MM-dd HH:mm", minutes only, because
     * erinnerungInNext24HoursThatHasNotYetBeenConfirmedOrDeclined compares it by exact string
     * equality with a reminder formatted the same way.
     */
    public String lastDeclinedErinnerung_DateTime_asString;
    public String lastConfirmedErinnerung_DateTime_asString;


    /**
     * showYourself reports it as active only when it equals Constants.CONST_IS_ACTIVE.
     */
    public int isActive; //0:not active, 1:active
    public int extraInfo;

    /**
     * Carries the heater variant value; getHeizungVariantIndex replaces any value outside the
     * enum's range with the ThermoTopEvo value and stores it back.
     */
    public int extraInfo1;
    /**
     * Flag string whose first character "1" means individual select; the accessors fill an empty
     * value with twelve "0" characters before reading it.
     */
    public String extraInfoStr1;

    /**
     * extraInfoStr2 packs "{luefterLevel} {sollwert}" separated by single spaces: token 0 is the
     * fan level, token 1 the air heater setpoint.
     */
    public int extraInfo2;
    public String extraInfoStr2;

    public int extraInfo3;
    public String extraInfoStr3;

    /**
     * Fields are filled in an order that matters: extraInfo1 and extraInfoStr2 must be set before
     * the closing default step reads them.
     */
    public Heizung() {

        erinnerungAnAus = Constants.CONST_AUS;
        lastStartEinschaltHour = -66;
        lastStartEinschaltMinute = -66;

        lastStartWithTime_DateTime_asString = "";
        lastTurnOn_DateTime = "";
        lastTurnOff_DateTime = "";
        lastDeclinedErinnerung_DateTime_asString = "";
        lastConfirmedErinnerung_DateTime_asString = "";
        name = "";
        mode = Constants.CONST_MODE_HEATING;

        autoTemp = 10;

        extraInfo1 = -1;
        extraInfo2 = -1;
        extraInfo3 = -1;

        extraInfoStr1 = "";
        extraInfoStr2 = "";
        extraInfoStr3 = "";

        //No reminder programmed
        for (int ii = 0; ii < 7; ii++) {
            programmedHours[ii] = Constants.CONST_NO_PROGRAMMED_HOUR;
            programmedMinutes[ii] = Constants.CONST_NO_PROGRAMMED_MINUTE;
            programmedHours2[ii] = Constants.CONST_NO_PROGRAMMED_HOUR;
            programmedMinutes2[ii] = Constants.CONST_NO_PROGRAMMED_MINUTE;
        }
        // Must stay last, because in the Webasto build it reads extraInfo1 through
        // getHeizungVariantType and writes extraInfoStr2.
        setDurationAndSollwertToDefault();
    }

    /**
     * In the Webasto build the duration and air-heater setpoint come from the variant's default
     * instance; otherwise the duration is set to 30 minutes and the setpoint is left as it is.
     */
    public void setDurationAndSollwertToDefault() {
        if (Constants.CONST_WebastoVersion) {
            MD_HeizungVariant.HeizungVariantType variantType = getHeizungVariantType();
            duration = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(variantType).defaultLaufzeit;
            setSollwertForAirHeizung(MD_HeizungVariant.getInstanceOfHeizungVariantWithType(variantType).defaultSollwertForLuftHeizung);
        } else {
            duration = 30;
        }
    }

    /**
     * Reading can write: an empty flag string is replaced by twelve zeros, so after the first call
     * the string is never empty.
     */
    public boolean isIndividualSelect() {

        if(extraInfoStr1.length() == 0) {
            extraInfoStr1 = "000000000000";
        }

        // Only the first character decides; the rest of the string is left for other flags.
        String theFlag = extraInfoStr1.substring(0,1);
        if (theFlag.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the string as an empty prefix, the new flag and everything from index 1 on, so its
     * length is kept. For example, "000000000000" with true becomes "100000000000".
     */
    public void setIndividualSelect(boolean individualSelect) {

        if (extraInfoStr1.length() == 0) {
            extraInfoStr1 = "000000000000";
        }

        int len = extraInfoStr1.length();
        int startLen= 0;
        int endLen = 1;
        String str1 = extraInfoStr1.substring(0, startLen);
        String flag = extraInfoStr1.substring(startLen, endLen);
        if (individualSelect) {
            flag = "1";
        } else {
            flag = "0";
        }

        str1 += flag;

        // Keeps the characters after the flag unchanged.
        String str2 = extraInfoStr1.substring(1, len);

        extraInfoStr1 = str1 + str2;

        //Make sure that the corresponding Flag in Main Data is set as well
        if (id == 1) {
            // Only heater 1 forwards the flag, so MainDataManager's own flag follows that heater.
            MainDataManager.mainDataManager.setIndividualSelect(individualSelect);
        }
    }

    /**
     * Clamps the stored duration per variant and writes the result back. ThermoTopC accepts 1..55
     * and falls back to 30, AirTop2000STC accepts 1..120 and falls back to 120, and every other
     * variant accepts 1..120 and falls back to 30. For example, ThermoTopC with 60 becomes 30.
     */
    public int getDurationVerified() {
        MD_HeizungVariant.HeizungVariantType variantType = getHeizungVariantType();

        int tmp = duration;

        //Make sure, we are in a valid range
        switch (variantType) {
            case HeizungVariantType_ThermoTopC:
                if ((duration > 55) || (duration < 1)) {
                    tmp = 30;
                }
                break;
            case HeizungVariantType_ThermoTopEvo:
                if ((duration > 120) || (duration < 1)) {
                    tmp = 30;
                }
                break;
            case HeizungVariantType_AirTop2000STC:
                if ((duration > 120) || (duration < 1)) {
                    tmp = 120; // 2h default value
                }
                break;
            default:
                if ((duration > 120) || (duration < 1)) {
                    tmp = 30;
                }
                break;
        }
        duration = tmp;
        return duration;
    }

    /**
     * A manual turn-on takes precedence; the scheduled start is consulted only when the manual
     * path yields 0.
     */
    public int getRestlaufzeit() {

        int result = 0;         //0 means not running

        result = getRestlaufzeitFromLastTurnOn();
        if (result > 0)
            return result;

        // Otherwise we try with the programmed Einschaltzeit
        result = getRestlaufzeitFromProgrammedEinschaltzeit();
        if (result > 0)
            return result;

        return 0;
    }

    /**
     * Remaining minutes of a run started by hand: lastTurnOn + duration − now, truncated to whole
     * minutes. On at 10:00:00 with duration 30, checked at 10:12:30, gives 17. An unparsable
     * lastTurnOn clears the field and returns 0. A lastTurnOff later than lastTurnOn also returns
     * 0; an unparsable lastTurnOff counts as none.
     */
    public int getRestlaufzeitFromLastTurnOn() {
        Date lastTurnOn_DateTimeDate = null;
        Date lastTurnOff_DateTimeDate = null;

        // Must match the pattern the timestamps are stored with, or parse throws and the value is
        // treated as unparsable.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (lastTurnOn_DateTime.length() == 0)
            return 0;

        //Bring last TurnOn
        try {
            lastTurnOn_DateTimeDate = simpleDateFormat.parse(lastTurnOn_DateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A failed parse leaves the date null, and clearing the field makes later calls return
        // early at the length check.
        if (lastTurnOn_DateTimeDate == null) {
            lastTurnOn_DateTime = "";
            return 0;
        }

        String now = DateFormat.getDateTimeInstance().format(new Date());
        Calendar nowCal = Calendar.getInstance();
        Calendar lastTurnOnCal = Calendar.getInstance();
        lastTurnOnCal.setTime(lastTurnOn_DateTimeDate);
        lastTurnOnCal.add(Calendar.MINUTE, duration);
        // Milliseconds from now until turn-on plus duration; zero or negative means the run is
        // over.
        long calc = lastTurnOnCal.getTimeInMillis() - nowCal.getTimeInMillis();

        //The running time is already over
        if (calc <= 0)
            return 0;

        // Integer division drops the partial minute, so 17.5 minutes left gives 17.
        long min = calc / 60000;
        if (lastTurnOff_DateTime.length() == 0) {
            return (int) min;
        }

        //If LastTurnOff is earlier than last turn on, return the min calculated earlier
        try {
            lastTurnOff_DateTimeDate = simpleDateFormat.parse(lastTurnOff_DateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // before is strict, so a turn-off stamped with exactly the turn-on time does not cancel
        // the run.
        if (lastTurnOff_DateTimeDate != null && lastTurnOn_DateTimeDate.before(lastTurnOff_DateTimeDate)) {
            //The heating was turned off after the last turn on
            return 0;
        }
        return (int) min;
    }


    /**
     * Returns the minutes left in the window from the scheduled start to start plus duration, with
     * both bounds strict. When HTM is active the window moves earlier by duration. For example,
     * start 06:30 with duration 30 gives 06:00–06:30 with HTM; checked at 06:10 it returns 20.
     * Without HTM the window is 06:30–07:00. A turn-off later than the window start returns 0.
     */
    public int getRestlaufzeitFromProgrammedEinschaltzeit() {

        // Rebuilds the absolute start from the stored send time plus hour and minute; it is null
        // when no send time is stored or it is unparsable.
        Calendar theLastSentESZ = computeEinschaltzeitDateTime( lastStartWithTime_DateTime_asString, lastStartEinschaltHour, lastStartEinschaltMinute);
        if (theLastSentESZ == null) {
            Log.i(this.getClass().getSimpleName(),"  -----------------------------------------------------------theLastSentESZ:"+ convertCalendarToString(theLastSentESZ) + " lastStartWithTime_DateTime_asString: "+ lastStartWithTime_DateTime_asString);
            return 0;
        }
        if ((tc != null) && tc.isSupportedAndActive_HTM()) {
            //With HTM the heating is turned on <duration> minutes before the esz
            theLastSentESZ.add(Calendar.MINUTE, -duration);
        }
        Calendar now_cal = Calendar.getInstance();

        // Begin and end are separate clones, so adding duration to the end cannot move the begin,
        // and the shifted start stays available for the turn-off check.
        Calendar _ESZ_begin = (Calendar) theLastSentESZ.clone();
        boolean _ESZ_before_now  = now_cal.after(_ESZ_begin);
        Calendar _ESZ_end = (Calendar) theLastSentESZ.clone();
        _ESZ_end.add(Calendar.MINUTE, +duration);
        // Null when no turn-off is stored or it cannot be parsed; that case leaves the run counted
        // as active.
        Calendar lastTurnOff_DateTimeDate = convertDateTimeStringToCalendar(lastTurnOff_DateTime);

        boolean _now_before_ESZ_plus_duration  = _ESZ_end.after(now_cal);

        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), "-->now:" + convertCalendarToString(now_cal)
                    + "  \ntheLastSentESZ:" + convertCalendarToString(theLastSentESZ)
                    + " \n_ESZ_before_now: " + (_ESZ_before_now ? "yes" : "no")
            );
            Log.i(this.getClass().getSimpleName(), "-->theLastSentESZ_plus_duration_cal:" + convertCalendarToString(_ESZ_end)
                     + " \n_now_before_ESZ_plus_duration: " + (_now_before_ESZ_plus_duration ? "yes" : "no"));
        }
        if (_ESZ_before_now && _now_before_ESZ_plus_duration) {
            // A turn-off strictly after the (possibly shifted) start ends the scheduled run early.
            if ((lastTurnOff_DateTimeDate != null) && ((lastTurnOff_DateTimeDate == null) || (lastTurnOff_DateTimeDate.after(theLastSentESZ))) ) {
                //The heating was turned off after the esz
                return 0;
            }

            // Remaining milliseconds to the window end, floored to whole minutes below.
            long calc = _ESZ_end.getTimeInMillis()- now_cal.getTimeInMillis() ;
            if (calc <= 0) {
                return 0;
            }
            return (int) (calc / 60000);
        }
        return 0;
    }

    /**
     * The factor is a long, so the multiplication is done in long arithmetic and large minute
     * counts do not overflow int.
     */
    private static Date addMinutesToDate(int minutes, Date beforeTime){
        final long ONE_MINUTE_IN_MILLIS=60000;//millisecs

        long curTimeInMs=beforeTime.getTime();
        return new Date(curTimeInMs + (minutes*ONE_MINUTE_IN_MILLIS));
    }

    /**
     * day is the Monday-first index 0..6 (see getIndexInProgrammedDays); any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean erinnerungsTimeIsProgrammedForDay(int day) {
        if ((programmedHours[day] > Constants.CONST_NO_PROGRAMMED_HOUR) && (programmedMinutes[day] > Constants.CONST_NO_PROGRAMMED_MINUTE)) {
            return true;
        }
        return false;
    }

    public boolean erinnerungsTimeIsProgrammedForDay2(int day) {
        if ((programmedHours2[day] > Constants.CONST_NO_PROGRAMMED_HOUR) && (programmedMinutes2[day] > Constants.CONST_NO_PROGRAMMED_MINUTE)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the scheduled start only while it is still in the future. It returns null when no
     * send time is stored, when hour or minute is negative, or when the start has passed.
     */
    public Calendar getActiveEinschaltzeit() {
        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " --> lastStartWithTime_DateTime_asString=>" + lastStartWithTime_DateTime_asString + "<");
        }
        if (lastStartWithTime_DateTime_asString.length() == 0) {
            if (DEBUG) {
                Log.i(this.getClass().getSimpleName(), " --> lastStartWithTime_DateTime_asString.length() == 0");
            }
            return null;
        }
        if ((lastStartEinschaltHour < 0) || (lastStartEinschaltMinute < 0)) {
            if (DEBUG) {
                Log.i(this.getClass().getSimpleName(), " --> (lastStartEinschaltHour < 0) || (lastStartEinschaltMinute < 0)");
            }
            return null;
        }

        Calendar result = getThePossibleEinschaltzeit( lastStartWithTime_DateTime_asString,  lastStartEinschaltHour,  lastStartEinschaltMinute);
        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " --> getThePossibleEinschaltzeit");
        }
        return result;
    }

    /**
     * Next occurrence of the last sent hour and minute measured from now: a time equal to or
     * earlier than the current minute goes to tomorrow. At 14:20, for example, 14:20 gives
     * tomorrow and 14:21 gives today. Seconds and milliseconds stay those of now.
     */
    public Calendar getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute() {
        Calendar calendar =  Calendar.getInstance();
        int thelastSentEinschaltHour = lastStartEinschaltHour;
        int thelastSentEinschaltMinute = lastStartEinschaltMinute;
        if ((lastStartEinschaltHour < 0) || (lastStartEinschaltMinute < 0)) {
            return null;
        }

        int hh_now = calendar.get(Calendar.HOUR_OF_DAY);
        int mm_now = calendar.get(Calendar.MINUTE);
        if ((thelastSentEinschaltHour <= hh_now)
                && ((thelastSentEinschaltHour != hh_now) || (thelastSentEinschaltMinute <= mm_now))) {
            //The time is already over today, so take it tomorrow
            calendar.set(Calendar.HOUR_OF_DAY, thelastSentEinschaltHour);
            // Adding 24 hours moves the date forward one day before the minute is set.
            calendar.add(Calendar.HOUR,24);
            calendar.set(Calendar.MINUTE, thelastSentEinschaltMinute);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, thelastSentEinschaltHour);
            calendar.set(Calendar.MINUTE, thelastSentEinschaltMinute);
        }

        return calendar;
    }

    /**
     * Tries today's slot 1, today's slot 2, tomorrow's slot 1 and tomorrow's slot 2, and returns
     * the first match. Today's times must be after now, and tomorrow's must be before now plus 24
     * hours. For example, on Tuesday at 20:00, Wednesday 06:00 qualifies but Wednesday 21:00 does
     * not. Returns null when no slot qualifies.
     */
    public Calendar erinnerungInNext24hours() {

        Calendar esz_Calendar = Calendar.getInstance();
        int dayOfWeek = esz_Calendar.get(Calendar.DAY_OF_WEEK);
        // Converts Calendar's Sunday=1..Saturday=7 into the arrays' Monday-first index.
        int dayOfWeekIndex = getIndexInProgrammedDays(dayOfWeek);

        int hour = programmedHours[dayOfWeekIndex];
        int minute = programmedMinutes[dayOfWeekIndex];
        if ((hour >= 0) && (minute >= 0)) {
            esz_Calendar.set(Calendar.HOUR_OF_DAY, hour);
            esz_Calendar.set(Calendar.MINUTE, minute);
            Calendar cal_now = Calendar.getInstance();
            if (DEBUG) {
                Log.i(getClass().getSimpleName(), "-->reminder1 ?:" + convertCalendarToString(esz_Calendar) + "  OK?:" + Boolean.toString(cal_now.before(esz_Calendar)));
            }
            if (cal_now.before(esz_Calendar)) {
                return esz_Calendar;
            }
        }

        hour = programmedHours2[dayOfWeekIndex];
        minute = programmedMinutes2[dayOfWeekIndex];
        if ((hour >= 0) && (minute >= 0)) {
            // Reuses the calendar from slot 1; only hour and minute change, so the date stays
            // today.
            esz_Calendar.set(Calendar.HOUR_OF_DAY, hour);
            esz_Calendar.set(Calendar.MINUTE, minute);
            Calendar cal_now = Calendar.getInstance();
            if (DEBUG) {
                Log.i(getClass().getSimpleName(), "-->reminder2 ?:" + convertCalendarToString(esz_Calendar) + "  OK?:" + Boolean.toString(cal_now.before(esz_Calendar)));
            }
            if (cal_now.before(esz_Calendar)) {
                return esz_Calendar;
            }
        }

        // Calendar numbers Saturday 7 and Sunday 1, so Saturday wraps to Sunday; every other day
        // is plus one, for example Friday 6 to Saturday 7, which is index 5.
        int dayOfWeekIndexTomorrow = (dayOfWeek == Calendar.SATURDAY) ? Calendar.SUNDAY : dayOfWeek + 1;
        dayOfWeekIndexTomorrow = getIndexInProgrammedDays(dayOfWeekIndexTomorrow);

        hour = programmedHours[dayOfWeekIndexTomorrow];
        minute = programmedMinutes[dayOfWeekIndexTomorrow];
        // Fresh instance, because the one used above may carry today's slot time.
        esz_Calendar = Calendar.getInstance();
        if ((hour >= 0) && (minute >= 0)) {
            // The day is moved first, so setting hour and minute then lands on tomorrow's date.
            esz_Calendar.add(Calendar.HOUR_OF_DAY, 24);
            esz_Calendar.set(Calendar.HOUR_OF_DAY, hour);
            esz_Calendar.set(Calendar.MINUTE, minute);
            Calendar cal_nowPlus24h = Calendar.getInstance();
            // Upper bound of the look-ahead: a time tomorrow counts only if it is less than 24
            // hours away.
            cal_nowPlus24h.add(Calendar.HOUR_OF_DAY, 24);

            if (DEBUG) {
                Log.i(getClass().getSimpleName(), "-->reminder1?:" + convertCalendarToString(esz_Calendar) + "  OK?:" + Boolean.toString(cal_nowPlus24h.after(esz_Calendar)));
            }
            if (cal_nowPlus24h.after(esz_Calendar)) {
                return esz_Calendar;
            }
        }

        hour = programmedHours2[dayOfWeekIndexTomorrow];
        minute = programmedMinutes2[dayOfWeekIndexTomorrow];
        esz_Calendar = Calendar.getInstance();
        if ((hour >= 0) && (minute >= 0)) {
            esz_Calendar.add(Calendar.HOUR_OF_DAY, 24);
            esz_Calendar.set(Calendar.HOUR_OF_DAY, hour);
            esz_Calendar.set(Calendar.MINUTE, minute);
            Calendar cal_nowPlus24h = Calendar.getInstance();
            cal_nowPlus24h.add(Calendar.HOUR_OF_DAY, 24);
            if (DEBUG) {
                Log.i(getClass().getSimpleName(), "-->reminder2?:" + convertCalendarToString(esz_Calendar) + "  OK?:" + Boolean.toString(cal_nowPlus24h.after(esz_Calendar)));
            }
            if (cal_nowPlus24h.after(esz_Calendar)) {
                return esz_Calendar;
            }
        }

        return null;
    }

    /**
     * When no reminder lies in the next 24 hours, falls back by time of day: before 06:30 gives
     * 06:30 today, 06:30 to 17:29 gives 17:30 today, and later gives 06:30 tomorrow. At 12:00, for
     * example, it returns 17:30; at 20:00 it returns 06:30 on the next day.
     */
    public Calendar erinnerungInNext24hoursOrDefaultTimeForErinnerung() {
        Calendar theReminder = erinnerungInNext24hours();
        if (theReminder != null) {
            if (DEBUG) {
                // Logs the caller's method name, taken from position 2 of the current thread's
                // stack trace.
                Log.i(this.getClass().getSimpleName(), "--> we have an erinnerung " + Thread.currentThread().getStackTrace()[2].getMethodName());
            }
        } else {
            if (DEBUG) {
                Log.i(this.getClass().getSimpleName(), "--> we DO NOT have an erinnerung " + Thread.currentThread().getStackTrace()[2].getMethodName());
            }
            Calendar helligkeitsVerbrauchszeitFromSystemCalenderStart = Calendar.getInstance();
            helligkeitsVerbrauchszeitFromSystemCalenderStart.set(Calendar.HOUR_OF_DAY, 6);
            helligkeitsVerbrauchszeitFromSystemCalenderStart.set(Calendar.MINUTE, 30);
            long helligkeitsVerbrauchszeitStart = helligkeitsVerbrauchszeitFromSystemCalenderStart.getTimeInMillis();
            //Default reminder is 6:30
            theReminder = helligkeitsVerbrauchszeitFromSystemCalenderStart;

            Calendar helligkeitsVerbrauchszeZeitFromSystemCalenderEnd = Calendar.getInstance();
            helligkeitsVerbrauchszeZeitFromSystemCalenderEnd.set(Calendar.HOUR_OF_DAY, 17);
            helligkeitsVerbrauchszeZeitFromSystemCalenderEnd.set(Calendar.MINUTE, 29);
            long helligkeitsVerbrauchszeitEnd = helligkeitsVerbrauchszeZeitFromSystemCalenderEnd.getTimeInMillis();

            long timeNowInMilliSecondsFrom1970 = Calendar.getInstance().getTimeInMillis();

            // Earlier than 06:30 skips both branches, so 06:30 today stands.
            if (timeNowInMilliSecondsFrom1970 >= helligkeitsVerbrauchszeitStart) {
                if ((helligkeitsVerbrauchszeitStart <= timeNowInMilliSecondsFrom1970) && (timeNowInMilliSecondsFrom1970 <= helligkeitsVerbrauchszeitEnd)) {
                    theReminder = Calendar.getInstance();
                    theReminder.set(Calendar.HOUR_OF_DAY, 17);
                    theReminder.set(Calendar.MINUTE, 30);
                } else {
                    // After the 17:29 end the morning default moves to the next day.
                    theReminder.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
        return theReminder;
    }

    /**
     * Slot 1 matches only when the time until it, floored to whole minutes, is exactly 30. Slot 2
     * matches for any time still ahead today. Only today's slots are checked; null when neither
     * matches.
     */
    public Calendar erinnerungInNext30Min() {

        Calendar reminder_Calendar = Calendar.getInstance();
        int day = reminder_Calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfWeekIndex = getIndexInProgrammedDays(day);

        int hour = programmedHours[dayOfWeekIndex];
        int minute = programmedMinutes[dayOfWeekIndex];
        if ((hour >= 0) && (minute >= 0)) {
            reminder_Calendar.set(Calendar.HOUR_OF_DAY, hour);
            reminder_Calendar.set(Calendar.MINUTE, minute);
            Calendar cal_now = Calendar.getInstance();
            if (DEBUG) {
                Log.i(getClass().getSimpleName(), "-->reminder1 ?:" + convertCalendarToString(reminder_Calendar) + "  OK?:" + Boolean.toString(cal_now.before(reminder_Calendar)));
            }
            long diffInMillies = reminder_Calendar.getTimeInMillis() - cal_now.getTimeInMillis();
            // A time already past is clamped to 0 so it can never equal 30.
            diffInMillies = (diffInMillies <= 0) ? 0 : diffInMillies;
            long minOfDifferences = diffInMillies / (1000 * 60);
            if (minOfDifferences == 30) {
                return reminder_Calendar;
            }

        }

        hour = programmedHours2[dayOfWeekIndex];
        minute = programmedMinutes2[dayOfWeekIndex];
        if ((hour >= 0) && (minute >= 0)) {
            reminder_Calendar.set(Calendar.HOUR_OF_DAY, hour);
            reminder_Calendar.set(Calendar.MINUTE, minute);
            Calendar cal_now = Calendar.getInstance();
            if (DEBUG) {
                Log.i(getClass().getSimpleName(), "-->reminder2 ?:" + convertCalendarToString(reminder_Calendar) + "  OK?:" + Boolean.toString(cal_now.before(reminder_Calendar)));
            }
            if (cal_now.before(reminder_Calendar)) {
                return reminder_Calendar;
            }
        }
        return null;
    }

    /**
     * Suppresses the next-24-hour reminder when a future scheduled start already exists or when
     * that reminder was declined. lastConfirmedErinnerung_DateTime_asString is not consulted here.
     */
    public Calendar erinnerungInNext24HoursThatHasNotYetBeenConfirmedOrDeclined() {

        Calendar reminder = erinnerungInNext24hours();
        if (reminder != null) {

            Calendar esz_if_available = getActiveEinschaltzeit();
            if (esz_if_available != null) {
                //Wenn du schon eine EinschaltZeit hast, gebe null zurück
                return null;
            }
            // Formats as "yyyy-MM-dd HH:mm" so it matches the stored declined value exactly,
            // seconds ignored.
            String formatedInputDate = String.format("%tF %tH:%tM", reminder, reminder, reminder);

            if ( formatedInputDate.equals(lastDeclinedErinnerung_DateTime_asString) ) {
                //Schauen wir, ob der Benutzer die Erinnerungszeit abgelehnt hatte.
                return null;
            }
            return reminder;
        }
        return null;
    }

    /**
     * Null for an empty or unparsable send time and for a computed start that is not strictly
     * after now.
     */
    public Calendar getThePossibleEinschaltzeit(String lastTITIME, int hour, int minute) {

        if (lastTITIME.length() == 0) return null;
        Calendar thePossibleCal = computeEinschaltzeitDateTime(lastTITIME, hour, minute);
        if ( thePossibleCal == null ) return null;
        Calendar cal_now = Calendar.getInstance();
        if (thePossibleCal.after(cal_now)) {
            return thePossibleCal;
        }
        return null;
    }

    /**
     * Places the start hour:minute on the day of the send time when it is strictly later than the
     * send clock time, and on the next day otherwise. Sent at 22:15 with start 06:30 gives 06:30
     * on the next day. Sent at 05:00 with start 06:30 gives 06:30 on the same day. An equal time
     * also goes to the next day. Seconds are set to 0. Returns null for an empty or unparsable
     * send time.
     */
    public Calendar computeEinschaltzeitDateTime( String lastTITIME, int passedESZHour, int passedESZMin) {
        Calendar lastTITIME_Cal = convertDateTimeStringToCalendar(lastTITIME);
        if  (lastTITIME_Cal == null) return null;
        int lastEinschaltzeitHH = lastTITIME_Cal.get(Calendar.HOUR_OF_DAY);
        int lastEinschaltzeitMin = lastTITIME_Cal.get(Calendar.MINUTE);

        Calendar originalLastTITIME_Cal_SaveForLater = (Calendar) lastTITIME_Cal.clone();

        if ((passedESZHour <= lastEinschaltzeitHH)&&
                ((passedESZHour != lastEinschaltzeitHH)||(passedESZMin <= lastEinschaltzeitMin)) ) {
            //The time is not after the sending time, so it is on the next day
            lastTITIME_Cal.add(Calendar.DAY_OF_YEAR, 1);
            lastTITIME_Cal.set(Calendar.HOUR_OF_DAY, passedESZHour);
            lastTITIME_Cal.set(Calendar.MINUTE, passedESZMin);
        } else {
            lastTITIME_Cal.set(Calendar.HOUR_OF_DAY, passedESZHour);
            lastTITIME_Cal.set(Calendar.MINUTE, passedESZMin);
        }
        lastTITIME_Cal.set(Calendar.SECOND, 0);
        return lastTITIME_Cal;
    }

    /**
     * getModeAdaptedToWISIfRequired runs before isIndividualSelect, so any flag it clears is
     * already cleared when the list is chosen. The text comes from the variant's WIS or non-WIS
     * adapter map, keyed by the active controller variant, at the mode's zero-based index.
     */
    public String getModeText(Context context) {

        int adaptedMode = getModeAdaptedToWISIfRequired();
        int modeIndexForAdapter = getIndexForModeAdaptedToBase0(adaptedMode);

        // tc1 is used when its isActive equals Constants.CONST_IS_ACTIVE; otherwise tc2 is used.
        int theTcVariantIndex = ((MainDataManager.mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE) ? MainDataManager.mainDataManager.tc1 : MainDataManager.mainDataManager.tc2).getTCVariantIndex();
        MD_TCVariant.TCVariantType theTCVariantType = MD_TCVariant.TCVariantType.values()[theTcVariantIndex];

        int theHeizungVariantIndex = getHeizungVariantIndex();
        MD_HeizungVariant.HeizungVariantType heizungvariantType = MD_HeizungVariant.HeizungVariantType.values()[theHeizungVariantIndex];

        String result = "";
        if (isIndividualSelect()) {
            result = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungvariantType).adapterForModiWithWIS.get(theTCVariantType).getItem(modeIndexForAdapter).toString();
        } else {
            result = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungvariantType).adapterForModiNoWIS.get(theTCVariantType).getItem(modeIndexForAdapter).toString();
        }
        return result;
    }

    /**
     * Valid fan levels are 1..4. An empty string, a non-numeric token 0 or an out-of-range value
     * yields 2, which is also written back. For example, "3 21" returns 3, and "x 21" returns 2
     * and becomes "2 21".
     */
    public int getLuefterLevelForAirHeizung() {
        if (extraInfoStr2.length() == 0) {
            extraInfoStr2 = "0";
        }

        int luefterLevel = 0;
        try {
            // Exceptions from split, parse or an empty token array are swallowed, which leaves 0
            // and so triggers the default below.
            String[] tokens = extraInfoStr2.split(" ");
            luefterLevel = Integer.parseInt(tokens[0]);
        } catch (Exception ignored) {

        }

        if ((luefterLevel < 1) || (luefterLevel > 4)) {
            luefterLevel = 2;
            setLuefterLevel(luefterLevel);
        }
        return luefterLevel;
    }

    /**
     * Replaces token 0 and rejoins all tokens with single spaces, so the setpoint in token 1
     * survives. For example, "2 22" with level 4 gives "4 22".
     */
    public void setLuefterLevel(int luefterLevel) {
        //Format: 2 22  {luefterLevel} {sollwert}
        String luefterStr = String.format("%d",luefterLevel);
        String[] tokens = null;
        try {
            tokens = extraInfoStr2.split(" ");
            // An empty token array, as split returns for a string of only spaces, makes this index
            // throw; the exception is caught and the check below covers that case.
            tokens[0] = luefterStr;
        } catch (Exception ignored) {
        }

        // With no tokens the fan level alone becomes the whole string.
        if (tokens == null || tokens.length < 1 ) {
            extraInfoStr2 = luefterStr;
        } else {
            //recompose extraInfoStr2
            String part;
            String result = "";
            for (String token : tokens) {
                part = token;
                part = (result.length() == 0) ? part : String.format(" %s", part);
                result += part;
            }
            extraInfoStr2 = result;
        }
    }

    /**
     * Reads token 1 after MainDataManager.checkAndcreateValidStringIfRequired has processed the
     * string; nothing here catches a missing or non-numeric token. Values outside 5..35 are
     * replaced by 21 and stored, so "2 40" returns 21 and becomes "2 21".
     */
    public int getSollwertForAirHeizung() {
        extraInfoStr2 = MainDataManager.checkAndcreateValidStringIfRequired(extraInfoStr2);
        String[] tokens = extraInfoStr2.split(" ");
        int temperature = Integer.parseInt(tokens[1]);
        //Set default value
        if ((temperature < 5) || (temperature > 35)) {
            temperature = 21;

            setSollwertForAirHeizung(temperature);
        }
        return temperature;
    }

    /**
     * Replaces only the token at index 1 and rejoins with single spaces, so "2 22" with 18 gives
     * "2 18". A string with fewer than two tokens comes back unchanged, for example "2" stays "2".
     */
    public void setSollwertForAirHeizung(int temperature) {
        String tempStr = String.format("%d",temperature);
        String[] tokens = extraInfoStr2.split(" ");
        String part;
        //recompose extraInfoStr2
        int ii = 0;
        String result = "";
        for (String token : tokens) {
            part = (ii == 1) ? tempStr : token;
            part = (result.length() == 0) ? part : String.format(" %s", part);
            result += part;
            ii++;
        }
        extraInfoStr2 = result;
    }

    //Simply verify the current mode if it is Heat
    public boolean isHeizmode() {

        // Modes up to 2 plus the variant's numberOfHeizModi count as heating. With 3 heating
        // modes, for example, modes 3..5 are heating and 6 is not; values 13..17 fall above that
        // limit.
        int theHeizungVariantIndex = getHeizungVariantIndex();
        MD_HeizungVariant.HeizungVariantType heizungvariantType = MD_HeizungVariant.HeizungVariantType.values()[theHeizungVariantIndex];
        int numberOfNonWISModi = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungvariantType).numberOfHeizModi;

        int maxAllowedHeizungsModeIndex = 2 + numberOfNonWISModi;
        if (mode <= maxAllowedHeizungsModeIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 unconditionally; the air-heater fan level comes from getLuefterLevelForAirHeizung.
     */
    public int getNumberOfLuefterLevels() {
        return 0;
    }


    /**
     * Builds the START command text for the variant and the stored mode, without calling
     * getModeAdaptedToWISIfRequired first. AirTop40_55 with mode 4, password "PW" and setpoint 21
     * gives "STARTPW:21:ECONOMY" with value 21. A mode that no case of an air variant handles
     * leaves the command null, and the method then returns null. Other variants get "START" plus
     * password with value -1.
     */
    public Heizung_START_SMS_Info getHeizungStartCommandInfo(long unixTimeStampForStart, String smsPassword) {
        Heizung_START_SMS_Info result = null;
        // Hier ist der definitive Heizungstyp intressant
        MD_HeizungVariant.HeizungVariantType variantType = getHeizungVariantType();

        int theMode = mode;

        int sollwert = 0;
        int luefterLevel = 0;
        int value = -1;
        String smsCommand = null;

        switch (variantType) {
            case HeizungVariantType_AirTop40_55:
                // The setpoint is read before the mode is checked, so extraInfoStr2 may be
                // corrected even when the fan mode is chosen.
                sollwert = getSollwertForAirHeizung();
                switch (theMode) {
                    case 3:  //AlsText_WISheater
                        smsCommand = String.format("START%s:%d:NORMAL", smsPassword, sollwert);
                        value = sollwert;
                        break;
                    case 4:  //AlsText_WISheater_Eco
                        smsCommand = String.format("START%s:%d:ECONOMY",smsPassword, sollwert);
                        value = sollwert;
                        break;
                    case 5:  //AlsText_WISheater_Boost
                        smsCommand = String.format("START%s:%d:BOOST",smsPassword, sollwert);
                        value = sollwert;
                        break;
                    case 6:  //AlsText_WISlueften
                        luefterLevel = getLuefterLevelForAirHeizung();
                        smsCommand = String.format("START%s:SPEED%d", smsPassword, luefterLevel);
                        value = luefterLevel;
                        break;
                }
                break;
            case HeizungVariantType_AirTop2000STC: {
                switch (theMode) {
                    case Constants.CONST_MODE_HEATING:
                        sollwert = getSollwertForAirHeizung();
                        smsCommand = String.format("START%s:%d", smsPassword, sollwert);
                        value = sollwert;
                        break;
                    case Constants.CONST_MODE_VENTILATION:
                        luefterLevel = getLuefterLevelForAirHeizung();
                        smsCommand = String.format("START%s:SPEED%d", smsPassword, luefterLevel);
                        value = luefterLevel;
                        break;
                }
                break;
            }
            case HeizungVariantType_ThermoTopC:
            case HeizungVariantType_ThermoTopEvo:
            case HeizungVariantType_ThermoPro50Eco:
            case HeizungVariantType_ThermoPro90:
            case HeizungVariantType_Thermo120STD:
            case HeizungVariantType_Thermo150STD:
            default:
                smsCommand = String.format("START%s", smsPassword);
                value = -1;  //es soll deutlich werden, dass man den nicht benutzt.
                break;
        }
        // Reached only by an air variant whose mode matched none of its cases.
        if (smsCommand == null) {
            return null;
        }
        result = createHeizungStartCommandInfo(smsCommand, value, unixTimeStampForStart);
        return result;
    }

    /**
     * Packs the command, start time, this heater's id and the setpoint or fan level into the SMS
     * info object.
     */
    public Heizung_START_SMS_Info createHeizungStartCommandInfo(String instruction, int value, long timeStampForStart) {
        return new Heizung_START_SMS_Info(instruction, timeStampForStart, id, value);
    }

    /**
     * With individual select, modus 0..4 selects one of five explanation strings and any other
     * modus gives "Unbekannt/unknown". Without it the variant switch runs, but the result ends up
     * empty. The strings are read from the static MainDataManager.context.
     */
    public String getErklaerungstextForModusIndex(int modus) {

        String modeErklaerungsText = "";
        Context context = MainDataManager.context;

        if (isIndividualSelect()) {
            switch (modus) {
                case 0: //AlsText_WISheater
                    modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISheater);
                    break;
                case 1: //AlsText_ WISinnenraum
                    modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISinnenraum);
                    break;
                case 2: //AlsText_ WISmotor_innenraum
                    modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISmotor_innenraum);
                    break;
                case 3: //AlsText_WISlueften
                    modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISlueften);
                    break;
                case 4: //AlsText_WISautomatic
                    modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISautomatic);
                    break;
                default:
                    modeErklaerungsText = "Unbekannt/unknown";
                    break;
            }
        } else {
            int theHeizungVariantIndex = getHeizungVariantIndex();
            MD_HeizungVariant.HeizungVariantType variantType = MD_HeizungVariant.HeizungVariantType.values()[theHeizungVariantIndex];

            switch (variantType) {
                case HeizungVariantType_ThermoTopC:
                case HeizungVariantType_ThermoTopEvo:
                    switch (modus) {
                        case 0: //AlsText_WISheater
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISheater);
                            break;
                        case 1:  //AlsText_WISlueften
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISlueften);
                            break;
                        case 2: //AlsText_WISautomatic
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISautomatic);
                            break;
                        default:
                            break;
                    }
                    break;
                case HeizungVariantType_AirTop40_55:
                    switch (modus) {
                        case 0:
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISheater);
                            break;
                        case 1:
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISheater_Eco);
                            break;
                        case 2:
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISheater_Boost);
                            break;
                        case 3:  //AlsText_WISlueften
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISlueften);
                            break;
                        default:
                            break;
                    }
                    break;
                case HeizungVariantType_AirTop2000STC:
                    switch (modus) {
                        case 0: //AlsText_WISheater
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISheater);
                            break;
                        case 1:  //AlsText_WISlueften
                            modeErklaerungsText = context.getString(R.string.SetMode_explanation_WISlueften);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            //Without individual select no explanation text is returned
            modeErklaerungsText = "";
        }
        return modeErklaerungsText;
    }

    /**
     * Uses the validated variant value from getHeizungVariantIndex as the position in values(), so
     * an invalid extraInfo1 is corrected first.
     */
    public MD_HeizungVariant.HeizungVariantType getHeizungVariantType() {
        int theHeizungVariantIndex = getHeizungVariantIndex();
        return MD_HeizungVariant.HeizungVariantType.values()[theHeizungVariantIndex];
    }

    /**
     * Normalizes mode for the active controller and heater variant and writes it back when it
     * changed. Along the way it may clear individual select, switch reminders off, clamp duration
     * to 55 and rewrite fan level or setpoint in extraInfoStr2. ThermoTopEvo with individual
     * select maps CONST_MODE_VENTILATION to 16; without it, 16 maps back to
     * CONST_MODE_VENTILATION.
     */
    public int getModeAdaptedToWISIfRequired() {
        //Remember. If value is not allowed, I will use the corresponding values
        //Make sure, that the model from the heating is valid,
        //Check, if we are right in the heating type variants range
        int tmpMode = mode;

        MD_TCVariant.TCVariantType tcVariantType = (MainDataManager.mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE) ? MainDataManager.mainDataManager.tc1.getTCVariantType() : MainDataManager.mainDataManager.tc2.getTCVariantType();

        // The TC4 Entry controller allows only heating, no individual select and no reminders,
        // whatever the heater variant.
        if (tcVariantType == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
            //Under TC4 Entry only heating is used
            tmpMode = Constants.CONST_MODE_HEATING;
            if (isIndividualSelect()) {
                setIndividualSelect(false); //Disable ShowEnergy
            }
            if (erinnerungAnAus == Constants.CONST_AN) {
                erinnerungAnAus = Constants.CONST_AUS;
            }
        } else {
            int theHeizungVariantIndex = getHeizungVariantIndex();
            MD_HeizungVariant.HeizungVariantType variantType = MD_HeizungVariant.HeizungVariantType.values()[theHeizungVariantIndex];

            //Here selbst die Heizung verifizieren
            switch (variantType) {
                case HeizungVariantType_ThermoTopC:
                    if (isIndividualSelect()) {
                        setIndividualSelect(false); //Disable ShowEnergy
                    }
                    //The no individual select
                    if ((mode == 13) || (mode == 14) || (mode == 15)) {
                        tmpMode = Constants.CONST_MODE_HEATING;
                    } else if (mode == 16) {
                        //We don't have individuellauswahl
                        tmpMode = Constants.CONST_MODE_VENTILATION;
                    } else if (mode == 17) {
                        //We don't have individuellauswahl
                        tmpMode = Constants.CONST_MODE_AUTOMATIC;
                    } else {
                        //The ranges for unguenstige Auswahl
                        if ((mode != Constants.CONST_MODE_HEATING) && (mode != Constants.CONST_MODE_VENTILATION)&& (mode != Constants.CONST_MODE_AUTOMATIC)) {
                            tmpMode = Constants.CONST_MODE_HEATING;
                        }
                    }
                    break;
                case HeizungVariantType_ThermoTopEvo:
                    //The individual selectmode
                    if (isIndividualSelect()) {
                        // ThermoTopEvo with individual select maps plain modes into 13..17 and
                        // resets anything else outside 13..17 to 13.
                        if (mode == Constants.CONST_MODE_HEATING) {
                            tmpMode = 13;
                        } else if (mode == Constants.CONST_MODE_VENTILATION) {
                            tmpMode = 16;  //When 4 i put 16
                        } else if (mode == Constants.CONST_MODE_AUTOMATIC) {
                            tmpMode = 17;
                        } else if ((mode < 13) || (mode > 17)) {
                            tmpMode = 13;
                        }
                    } else {
                        if ((mode == 13) || (mode == 14) || (mode == 15)) {
                            tmpMode = Constants.CONST_MODE_HEATING;
                        } else if (mode == 16) {
                            tmpMode = Constants.CONST_MODE_VENTILATION;
                        } else if (mode == 17) {
                            tmpMode = Constants.CONST_MODE_AUTOMATIC;
                        } else if ((mode != Constants.CONST_MODE_HEATING) && (mode != Constants.CONST_MODE_VENTILATION) && (mode != Constants.CONST_MODE_AUTOMATIC)) {
                            tmpMode = Constants.CONST_MODE_HEATING;

                        }
                    }
                    break;
                case HeizungVariantType_ThermoPro50Eco:
                case HeizungVariantType_ThermoPro90:
                case HeizungVariantType_Thermo120STD:
                case HeizungVariantType_Thermo150STD:
                    // These variants support heating only, whatever mode was stored.
                    tmpMode = Constants.CONST_MODE_HEATING;
                    if (isIndividualSelect()) {
                        setIndividualSelect(false);
                    }
                    //Einige Cases vertragen nur den Range[1...55]
                    if (duration > 55) {
                        //Thermo120STD       //Range[1...55]
                        //Thermo150STD       //Range[1...55]
                        //ThermoPro50Eco   //Range[1...55]
                        //ThermoPro90     //Range[1...55]
                        duration = 55;
                    }
                    break;
                case HeizungVariantType_AirTop40_55:
                    // AirTop40_55 keeps raw modes 3..6, maps 13–15 and 17 to heating and 16 to 4,
                    // and sends anything else to heating.
                    if ((mode == 13) || (mode == 14) || (mode == 15) || (mode == 17)) {
                        tmpMode = Constants.CONST_MODE_HEATING;  //Heizen no Energy
                    } else if (mode == 16) {
                        tmpMode = 4;  //"Lüften  no Energy"
                    } else {
                        //The ranges for unguenstige Auswahl
                        if ((mode !=3) && (mode != 4)&& (mode != 5) && (mode !=6) ) {
                            tmpMode = Constants.CONST_MODE_HEATING;
                        }
                    }
                    if (isIndividualSelect()) {
                        setIndividualSelect(false); //Disable ShowEnergy
                    }

                    // The getter already replaces out-of-range setpoints and stores 21, so the
                    // value checked here comes back within 5..35.
                    int sollwert = getSollwertForAirHeizung();
                    if ((sollwert < 5) || (sollwert > 35)) {
                        setSollwertForAirHeizung(15);
                    }

                    //Lueftermodus
                    int luefterLevel = getLuefterLevelForAirHeizung();
                    if ((luefterLevel < 1) || (luefterLevel > 4)) {
                        setLuefterLevel(1); //Default value
                    }
                    break;
                case HeizungVariantType_AirTop2000STC:
                    //KEIN Auto unterstuetzt
                    if ((mode == 13) || (mode == 14) || (mode == 15) ||  (mode == 17)) {
                        tmpMode = Constants.CONST_MODE_HEATING;  //I put Heizmodus
                    } else if (mode == 16) {
                        tmpMode = Constants.CONST_MODE_VENTILATION;  //"Lüften  no Energy"
                    } else {
                        //The ranges for unguenstige Auswahl
                        if (mode == Constants.CONST_MODE_HEATING) {
                            tmpMode = Constants.CONST_MODE_HEATING;
                        } else {
                            tmpMode = Constants.CONST_MODE_VENTILATION;
                        }
                    }
                    if (isIndividualSelect()) {
                        setIndividualSelect(false); //Disable ShowEnergy
                    }

                    //Verificar os valores certos da Temperatura
                    int sollwert2 = getSollwertForAirHeizung();
                    if ((sollwert2 < 5) || (sollwert2 > 35)) {
                        setSollwertForAirHeizung(21);   //Default is 21
                    }

                    //Lueftermodus
                    int luefterLevel2 = getLuefterLevelForAirHeizung();
                    if ((luefterLevel2 < 1) || (luefterLevel2 > 4)) {
                        setLuefterLevel(2); //Default
                    }

                    //And the laufzeit here, Range[1...55]
                    if (duration > 55) {
                        duration = 55;
                    }
                    break;
                default:
                    // Unlisted variants are reduced to plain heating without individual select.
                    tmpMode = Constants.CONST_MODE_HEATING;
                    if (isIndividualSelect()) {
                        setIndividualSelect(false); //Disable ShowEnergy
                    }
                    break;
            }
        }

        // Writing the corrected value back keeps later reads of mode, including
        // getHeizungStartCommandInfo, consistent with what was shown.
        if (mode != tmpMode) {
            //With this I can correct the model.
            if (DEBUG) {
                Log.i(this.getClass().getSimpleName(), "-----------------------------ERROR-->mode:" + mode + "  corrected:" + tmpMode);
            }
            mode = tmpMode;
        }

        return tmpMode;
    }

    /**
     * Inverse of getIndexForModeAdaptedToBase0. Index 2 gives 15 with individual select and 5
     * without.
     */
    public int getModeAdaptedForIndex(int index) {
        //Eg. <index> 0 ->  heizen  3
        return isIndividualSelect() ? (13 + index) : 3 + index;
    }

    /**
     * Valid values run from the first to the last enum constant's getValue(). Anything outside is
     * replaced by the ThermoTopEvo value and stored into extraInfo1, so this getter can change
     * state.
     */
    public int getHeizungVariantIndex() {
        //Wir lesen erst die Heizungsvariante
        int hVariant = extraInfo1;

        int min = MD_HeizungVariant.HeizungVariantType.values()[0].getValue();
        int max = MD_HeizungVariant.HeizungVariantType.values()[MD_HeizungVariant.HeizungVariantType.values().length-1].getValue();
        //Make sure, that the model from the heating is valid,
        if ( (hVariant < min) || (hVariant > max) ) {
            hVariant = MD_HeizungVariant.HeizungVariantType.HeizungVariantType_ThermoTopEvo.getValue();
            //Setz hier ein Standardwert.
            setHeizungVariantType(hVariant);
        }
        return hVariant;
    }

    public void setHeizungVariantType(int hVariant) {
        //We save the variant in extraInfo1
        extraInfo1 = hVariant;
    }

    /**
     * An empty or unparsable string gives null. The pattern has no milliseconds, so the parsed
     * time always has 0 ms.
     */
    public Calendar convertDateTimeStringToCalendar(String dateTimeString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        if (dateTimeString.length() == 0) {
            return null;
        }
        try {
            date = simpleDateFormat.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * A null calendar gives "" instead of throwing.
     */
    public String convertCalendarToString(Calendar dateTimeCalendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = "";
        if (dateTimeCalendar != null) {
            dateString =  simpleDateFormat.format(dateTimeCalendar.getTime());
        }
        return dateString;
    }

    /**
     * Ids below 3 belong to controller 1 and all others to controller 2; ids 0 and below also map
     * to 1.
     */
    public int getTcNumber() {
        return (id < 3) ? 1 : 2;
    }

    /**
     * Copies duration, timestamps, all four reminder arrays element by element, mode, flags and
     * extraInfo. id, tc, extraInfo1..3 and extraInfoStr1..3 keep the values from new Heizung(),
     * and duration is overwritten after the constructor's default step.
     */
    public Heizung makeCopy() {
        Heizung result = new Heizung();
        result.duration = duration;
        result.lastTurnOn_DateTime = new String(lastTurnOn_DateTime);
        for (int ii = 0; ii < 7; ii++) {
            result.programmedHours[ii] = programmedHours[ii];
            result.programmedMinutes[ii] = programmedMinutes[ii];
            result.programmedHours2[ii] = programmedHours2[ii];
            result.programmedMinutes2[ii] = programmedMinutes2[ii];
        }
        result.erinnerungAnAus = erinnerungAnAus;
        result.autoTemp = autoTemp;
        result.name = new String(name);
        result.mode = mode;
        result.lastStartEinschaltHour = lastStartEinschaltHour;
        result.lastStartEinschaltMinute = lastStartEinschaltMinute;
        result.lastStartWithTime_DateTime_asString = new String(lastStartWithTime_DateTime_asString);
        result.lastDeclinedErinnerung_DateTime_asString = new String(lastDeclinedErinnerung_DateTime_asString);
        result.lastConfirmedErinnerung_DateTime_asString = new String(lastConfirmedErinnerung_DateTime_asString);
        result.lastTurnOff_DateTime = new String(lastTurnOff_DateTime);
        result.isActive = isActive;
        result.extraInfo = extraInfo;
        return result;
    }

    /**
     * Compares exactly the fields makeCopy copies, so a fresh copy is not different from its
     * source. id, tc and extraInfo1..3 with their strings are not compared. A null other throws
     * NullPointerException.
     */
    public boolean isDifferentFrom(Heizung other) {

        boolean result = this.duration != other.duration;
        result |= !this.lastTurnOn_DateTime.equals(other.lastTurnOn_DateTime);

        result |= this.programmedHours[0] != other.programmedHours[0];
        result |= this.programmedHours[1] != other.programmedHours[1];
        result |= this.programmedHours[2] != other.programmedHours[2];
        result |= this.programmedHours[3] != other.programmedHours[3];
        result |= this.programmedHours[4] != other.programmedHours[4];
        result |= this.programmedHours[5] != other.programmedHours[5];
        result |= this.programmedHours[6] != other.programmedHours[6];

        result |= this.programmedMinutes[0] != other.programmedMinutes[0];
        result |= this.programmedMinutes[1] != other.programmedMinutes[1];
        result |= this.programmedMinutes[2] != other.programmedMinutes[2];
        result |= this.programmedMinutes[3] != other.programmedMinutes[3];
        result |= this.programmedMinutes[4] != other.programmedMinutes[4];
        result |= this.programmedMinutes[5] != other.programmedMinutes[5];
        result |= this.programmedMinutes[6] != other.programmedMinutes[6];

        result |= this.programmedHours2[0] != other.programmedHours2[0];
        result |= this.programmedHours2[1] != other.programmedHours2[1];
        result |= this.programmedHours2[2] != other.programmedHours2[2];
        result |= this.programmedHours2[3] != other.programmedHours2[3];
        result |= this.programmedHours2[4] != other.programmedHours2[4];
        result |= this.programmedHours2[5] != other.programmedHours2[5];
        result |= this.programmedHours2[6] != other.programmedHours2[6];

        result |= this.programmedMinutes2[0] != other.programmedMinutes2[0];
        result |= this.programmedMinutes2[1] != other.programmedMinutes2[1];
        result |= this.programmedMinutes2[2] != other.programmedMinutes2[2];
        result |= this.programmedMinutes2[3] != other.programmedMinutes2[3];
        result |= this.programmedMinutes2[4] != other.programmedMinutes2[4];
        result |= this.programmedMinutes2[5] != other.programmedMinutes2[5];
        result |= this.programmedMinutes2[6] != other.programmedMinutes2[6];

        result |= this.erinnerungAnAus != other.erinnerungAnAus;

        result |= this.autoTemp != other.autoTemp;
        result |= !this.name.equals(other.name);
        result |= this.mode != other.mode;

        result |= this.lastStartEinschaltHour != other.lastStartEinschaltHour;
        result |= this.lastStartEinschaltMinute != other.lastStartEinschaltMinute;

        result |= !this.lastStartWithTime_DateTime_asString.equals(other.lastStartWithTime_DateTime_asString);
        result |= !this.lastDeclinedErinnerung_DateTime_asString.equals(other.lastDeclinedErinnerung_DateTime_asString);
        result |= !this.lastConfirmedErinnerung_DateTime_asString.equals(other.lastConfirmedErinnerung_DateTime_asString);

        result |= !this.lastTurnOff_DateTime.equals(other.lastTurnOff_DateTime);

        result |= this.isActive != other.isActive;
        result |= this.extraInfo != other.extraInfo;
        return result;
    }

    /**
     * Debug dump to the log; any mode other than heating or automatic, including 13..17, is
     * printed as "Lueftung".
     */
    public void showYourself(String prefixStr) {
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> duration: " + duration);
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastTurnOnDateTime: " + lastTurnOn_DateTime);
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastTurnOffDateTime: " + lastTurnOff_DateTime);
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastStartEinschaltHour: " + Integer.toString(lastStartEinschaltHour));
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastStartEinschaltMinute: " + Integer.toString(lastStartEinschaltMinute));
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastStartWithTime_DateTime_asString: " + lastStartWithTime_DateTime_asString);
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> autoTemp: " + autoTemp);
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> name: " + name);

        String modeStr = "";
        switch (mode) {
            case Constants.CONST_MODE_HEATING:
                modeStr = "Heating";
                break;
            case Constants.CONST_MODE_AUTOMATIC:
                modeStr = "Automatic";
                break;
            default:
                modeStr = "Lueftung";
                break;
        }
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> mode: " + modeStr);


        String isActiveStr = "";
        switch (isActive) {
            case Constants.CONST_IS_ACTIVE:
                isActiveStr = "active";
                break;
            default:
                isActiveStr = "not active";
                break;
        }
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> isActive: " + isActiveStr);

        String erinnerungAnAusStr = "";
        switch (erinnerungAnAus) {
            case Constants.CONST_AN:
                erinnerungAnAusStr = "an";
                break;
            default:
                erinnerungAnAusStr = "aus";
                break;
        }
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> erinnerungAnAus: " + erinnerungAnAusStr);

        for (int ii = 0; ii < 7; ii++) {
            Log.i(this.getClass().getSimpleName(), String.format(prefixStr + " -> day: %d  H: %d M: %d", ii, programmedHours[ii], programmedMinutes[ii]));
        }
        for (int ii = 0; ii < 7; ii++) {
            Log.i(this.getClass().getSimpleName(), String.format(prefixStr + " -> day2: %d  H: %d M: %d", ii, programmedHours2[ii], programmedMinutes2[ii]));
        }

        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastManuallySetEinschaltHour: " + Integer.toString(lastStartEinschaltHour));
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastManuallySetEinschaltMinute: " + Integer.toString(lastStartEinschaltMinute));
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastEinschaltzeit_DateTime: " + lastStartWithTime_DateTime_asString);
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastConfirmedErinnerung_DateTime_asString: " + lastConfirmedErinnerung_DateTime_asString);
        Log.i(this.getClass().getSimpleName(), prefixStr + " -> lastDeclinedErinnerung_DateTime_asString: " + lastDeclinedErinnerung_DateTime_asString);
    }

    /**
     * Maps 3..5 to 0..2 and 13..17 to 0..4. Every other value gives 3, so mode 6 also lands on
     * index 3.
     */
    public int getIndexForModeAdaptedToBase0(int adaptedMode) {
        int result;

        result = 3;
        if ((adaptedMode >= 3) && (adaptedMode <= 5) ) {
            result = adaptedMode - 3;
        }
        if ((adaptedMode >= 13) && (adaptedMode <= 17)) {
            result =  adaptedMode - 13;
        }
        return result;
    }

    /**
     * Calendar.MONDAY (2) through SATURDAY (7) become 0..5 and SUNDAY (1) becomes 6, matching the
     * Monday-first arrays.
     */
    public int getIndexInProgrammedDays(int dayOfWeek) {
        if (dayOfWeek == Calendar.SUNDAY) {
            return 6;
        }
        return dayOfWeek - 2;
    }
}

/*
 * Tests the automatic-tariff meter screen, ActivityMode_a1, with the automatic preference on and
 * tariffs A, B and C seeded. Each test writes a weekday table, hour ranges and sometimes holidays,
 * then moves the JVM default time zone so that local now falls on the wanted weekday and hour. The
 * zone is restored after every test. Rides are driven by fixes at one place, so only waiting time
 * is charged, and fixTime gives the fixes their own clock, apart from the wall clock.
 */
package com.dramelin.taximetrev5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static java.util.Calendar.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Automatic meter: tariff from today's day type (weekday row or holiday) and the hour's range. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticMeterTest {
    private static final String[] WEEK = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * Captured before any test changes the zone; TimeZone.setDefault is JVM-wide, so restoreZone
     * must put it back.
     */
    private final TimeZone oldZone = TimeZone.getDefault();
    private Application app;
    private DataBaseFare db;
    /**
     * Milliseconds on the fixes' own clock, advanced by fix before each fix is stamped.
     */
    private long fixTime = 1_000_000L;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit writes synchronously, so the meter sees automatic mode when it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tariff_auto", true).commit();
        db = new DataBaseFare(app);
        // Row order gives the letters, and the tariff index passed to range refers to this order:
        // 0 = A, 1 = B, 2 = C.
        db.addbasefare(new BaseFare(1.7d, 0.2d, 80, 0.2d, 60, 4.8d, 7d));      // A
        db.addbasefare(new BaseFare(2.55d, 0.3d, 80, 0.3d, 60, 4.8d, 10.5d));  // B
        db.addbasefare(new BaseFare(3.0d, 0.4d, 80, 0.4d, 60, 4.8d, 12d));     // C
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(oldZone);
    }

    /** Weekday table written Monday first, as the app seeds it. */
    private void week(String... types) {
        // Needs seven types; row i goes to WEEK[i].
        for (int i = 0; i < 7; i++) db.addWeekDayType(new WeekDayTable(WEEK[i], types[i]));
    }

    private void range(String type, int start, int end, int tariff) {
        db.addBaseAllDayType(new AllDayTable(type, start, end, tariff));
    }

    /** Makes local "now" the given Calendar weekday at hour:30 (default zone); returns {month, day}. */
    private int[] setNow(int weekday, int hour) {
        long now = System.currentTimeMillis(), dayMs = 86_400_000L;
        long epochDay = Math.floorDiv(now, dayMs);
        // Uses Calendar numbering, with Sunday = 1. Epoch day 0 gives (0 + 4) % 7 + 1 = 5, which
        // is THURSDAY.
        int today = (int) ((epochDay + 4) % 7) + 1; // 1970-01-01 was a Thursday
        // Moves by the fewest days, between -3 and 3. From Thursday (5) to Monday (2), (2 - 5) % 7
        // + 7 = 4, which is above 3 and becomes -3, three days back.
        long shift = ((weekday - today) % 7 + 7) % 7;
        if (shift > 3) shift -= 7;
        // This is the target day's UTC midnight plus hour:30. The zone offset local - now makes
        // the wall clock read that time; it stays at most about four days, well inside an int.
        // Half past leaves half an hour before the hour can change while a test runs.
        long local = (epochDay + shift) * dayMs + hour * 3_600_000L + 30 * 60_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (local - now), "test"));
        Calendar c = Calendar.getInstance();
        // These checks fail fast if the zone shift did not land on the wanted day and hour.
        assertEquals(weekday, c.get(DAY_OF_WEEK));
        assertEquals(String.format("%02d", hour), new SimpleDateFormat("HH").format(new Date()));
        // Calendar months start at 0, so one is added.
        return new int[]{c.get(MONTH) + 1, c.get(DAY_OF_MONTH)};
    }

    private ActivityMode_a1 open() {
        // The meter picks its tariff at creation, so tests open a fresh one after each setNow.
        return Robolectric.buildActivity(ActivityMode_a1.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A fix at a fixed place, the given seconds after the previous one: the meter charges time. */
    private void fix(ActivityMode_a1 m, int seconds) {
        Location l = new Location("gps");
        l.setLatitude(45.5);
        l.setLongitude(-73.6);
        // fix(m, 0) leaves the time unchanged, so the two fixes of startRide are one second apart.
        fixTime += seconds * 1000L;
        l.setTime(fixTime);
        m.onLocationChanged(l);
    }

    /** First fix (signal), Start, then the origin fix of the ride. */
    private void startRide(ActivityMode_a1 m) {
        fix(m, 0);
        m.findViewById(R.id.Button1a).performClick();
        fix(m, 1);
    }

    @Test
    public void tariffFollowsTheWeekdayRowOfToday() {
        week("Std", "WE1", "Std", "WE1", "Std", "WE1", "WE2");
        range("Std", 0, 24, 0);
        range("WE1", 0, 24, 1);
        range("WE2", 0, 24, 2);
        int[] days = {MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY};
        String[] expected = {"A", "B", "A", "B", "A", "B", "C"};
        for (int i = 0; i < 7; i++) {
            setNow(days[i], 10);
            // Each weekday maps Std to A, WE1 to B and WE2 to C through its range.
            assertEquals(WEEK[i], "Tariff: " + expected[i], text(open(), R.id.id_tariff_idT1a));
        }
        setNow(SATURDAY, 10);
        ActivityMode_a1 m = open();
        // Saturday is a WE1 day, so the screen shows tariff B's flag fall and distance rate.
        assertEquals("Flag fall: 2.55 $", text(m, R.id.id_flag_fall1a));
        assertEquals("0.30 $ / 80 m", text(m, R.id.id_speedD1a));
    }

    @Test
    public void holidayOfTodayOverridesTheWeekday() {
        week("Std", "Std", "Std", "Std", "Std", "Std", "Std");
        range("Std", 0, 24, 0);
        range("H1", 0, 24, 2);
        int[] today = setNow(WEDNESDAY, 10);
        // today[0] % 12 + 1 is the next month, with December wrapping to January: 12 gives 1, 3
        // gives 4.
        db.addBaseHoliday(new HolidayTable(today[1], today[0] % 12 + 1, "H1")); // same day, next month
        assertEquals("Tariff: A", text(open(), R.id.id_tariff_idT1a));
        db.addBaseHoliday(new HolidayTable(today[1], today[0], "H1"));
        assertEquals("Tariff: C", text(open(), R.id.id_tariff_idT1a));
    }

    @Test
    public void hourRangesIncludeTheStartAndExcludeTheEnd() {
        week("Std", "Std", "Std", "Std", "Std", "Std", "Std");
        // Ranges are stored out of order so that the match cannot rely on insertion order. 22:30
        // falls in [22, 24), and 6:30 falls in [6, 22), not in the ranges that end at those hours.
        range("Std", 22, 24, 1);
        range("Std", 6, 22, 0);
        range("Std", 0, 6, 2);
        setNow(TUESDAY, 22);
        assertEquals("Tariff: B", text(open(), R.id.id_tariff_idT1a));
        setNow(TUESDAY, 6);
        assertEquals("Tariff: A", text(open(), R.id.id_tariff_idT1a));
    }

    @Test
    public void tariffChangeDuringARideOpensASegment() {
        week("Std", "Std", "Std", "Std", "Std", "Std", "Std");
        range("Std", 6, 22, 0);
        range("Std", 22, 24, 1);
        setNow(THURSDAY, 21);
        ActivityMode_a1 m = open();
        startRide(m);
        fix(m, 60);                                   // 60 s at A: 0.20
        assertEquals("1.90 $", text(m, R.id.id_prix_total1a));
        // Moving the zone mid-ride changes the meter's hour without a new activity, so the next
        // fix sees 22:30.
        setNow(THURSDAY, 22);
        fix(m, 60);                                   // new segment, 60 s at B: 0.30
        assertEquals("Tariff: B", text(m, R.id.id_tariff_idT1a));
        assertEquals("2.20 $", text(m, R.id.id_prix_total1a));

        // Pressing the same button again ends the ride and shows the invoice. It gives the flag
        // fall of the first segment and time charges of 0.20 + 0.30.
        m.findViewById(R.id.Button1a).performClick();
        AlertDialog invoice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tariffs applied: A, B", ((TextView) invoice.findViewById(R.id.id_tarifaplique)).getText().toString());
        assertEquals("1.70 $", ((TextView) invoice.findViewById(R.id.id_FlagfallT)).getText().toString());
        assertEquals("0.50 $", ((TextView) invoice.findViewById(R.id.id_chargeTT)).getText().toString());
        // A fresh database object reads the stored ride. Its 2.20 subtotal is below both minima,
        // and the total takes B's 10.50, not A's 7.00.
        List<HistoryTable> rides = new DataBaseFare(app).getAllHistory();
        assertEquals(1, rides.size());
        assertEquals(2.20, rides.get(0).getHsubtotal(), 1e-9);
        assertEquals(10.50, rides.get(0).getHtotal(), 1e-9);  // minimum fare of the last segment (B)
    }

    @Test
    public void missingRangeOpensTheScheduleAndKeepsThePreviousTariff() {
        week("Std", "Std", "Std", "Std", "Std", "Std", "Std");
        // No range covers 22 to 24, so at 22:30 the new meter warns, starts AllDayActivity and
        // shows A.
        range("Std", 0, 22, 1);
        setNow(FRIDAY, 22);
        ActivityMode_a1 fresh = open();
        assertEquals("No Traffic Id for day type:Std", ShadowToast.getTextOfLatestToast());
        assertEquals(AllDayActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Tariff: A", text(fresh, R.id.id_tariff_idT1a));

        setNow(FRIDAY, 21);
        // Clears the first meter's toast and started activities, so the later checks see only
        // those of the ride.
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        ActivityMode_a1 m = open();
        startRide(m);
        fix(m, 60);                                   // 60 s at B: 0.30
        setNow(FRIDAY, 22);
        fix(m, 60);                                   // no range: still B, 0.30 more
        assertEquals("No Traffic Id for day type:Std", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(AllDayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tariff: B", text(m, R.id.id_tariff_idT1a));
        // B's 2.55 flag fall plus two minutes at 0.30 each.
        assertEquals("3.15 $", text(m, R.id.id_prix_total1a));
    }

    @Test
    public void fixWithoutSpeedUnderASecondLaterIsChargedByDistance() {
        week("Std", "Std", "Std", "Std", "Std", "Std", "Std");
        range("Std", 0, 24, 0);
        ActivityMode_a1 m = open();
        startRide(m);
        Location l = new Location("gps");
        l.setLatitude(45.5);
        l.setLongitude(-73.5996);                     // 31 m east, 0.5 s later, no speed
        l.setTime(fixTime + 500);
        m.onLocationChanged(l);
        // With no speed on the fix, the 31 m comes from the positions, and half a second adds no
        // whole second to the clock.
        assertEquals("D 0.031 Km   T 00: 00: 00", text(m, R.id.id_info_total1a));
    }

    @Test
    public void gpsNeedsFineAccessAndStopsWithTheScreen() {
        week("Std", "Std", "Std", "Std", "Std", "Std", "Std");
        range("Std", 0, 24, 0);
        // Only coarse access stays granted, so the meter asks for GPS access and registers no
        // listener.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // approximate only
        ActivityController<ActivityMode_a1> c = Robolectric.buildActivity(ActivityMode_a1.class).setup();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Taximeter need to allow access to GPS", shadowOf(ask).getMessage());
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.pause().resume();                           // back from the system's permission dialog
        // Resuming with fine access now granted registers one listener; destroying the screen
        // removes it.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        c.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void choosingManualTariffClosesTheAutomaticMeterAtItsNextStart() {
        week("Std", "Std", "Std", "Std", "Std", "Std", "Std");
        range("Std", 0, 24, 0);
        ActivityController<ActivityMode_a1> c = Robolectric.buildActivity(ActivityMode_a1.class).setup();
        // The preference is switched while the meter is alive, and restarting the meter makes it
        // finish.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tariff_auto", false).commit();
        c.pause().stop().restart().resume();
        assertTrue(c.get().isFinishing());
    }
}

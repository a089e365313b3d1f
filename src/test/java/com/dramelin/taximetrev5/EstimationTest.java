/*
 * Robolectric tests of the fare estimator, with tariffs A and B seeded before each test. They
 * reach the estimator from the manual meter's button and check the minimum fare, the picker's
 * letters and each tariff's rates. They also check the messages for a blank distance or a value
 * that is not a number. estimate sets the picker and both fields, clicks the button, then returns
 * the shown result.
 */
package com.dramelin.taximetrev5;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Fare estimator (EstimationActivity), reached from the manual meter's estimate button. */
@RunWith(RobolectricTestRunner.class)
public class EstimationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seedTariffs() {
        // Seeding must come before an estimator opens, since the estimator sizes its picker from
        // the row count at creation.
        DataBaseFare db = new DataBaseFare(app);
        db.addbasefare(new BaseFare(1.7d, 0.2d, 80, 0.2d, 60, 4.8d, 7d));
        db.addbasefare(new BaseFare(2.55d, 0.3d, 80, 0.3d, 60, 4.8d, 10.5d));
    }

    @Test
    public void manualMeterOpensEstimatorWhichChargesDistanceAndTime() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityMode_m1 meter = Robolectric.buildActivity(ActivityMode_m1.class).setup().get();
        meter.findViewById(R.id.id_Besti).performClick();
        Intent next = shadowOf(meter).getNextStartedActivity();
        assertEquals(EstimationActivity.class.getName(), next.getComponent().getClassName());
        // The estimator is built from the intent the meter started, as the app would open it.
        EstimationActivity e = Robolectric.buildActivity(EstimationActivity.class, next).setup().get();
        // 1.70 + 0.20 * 10000 / 80 + 0.20 * 300 / 60 = 27.70
        assertEquals("27.70 $", estimate(e, 0, "10", "5"));
    }

    @Test
    public void fareBelowMinimumIsChargedTheMinimum() {
        // 1.70 + 0.20 * 1000 / 80 = 4.20, below 7.00; no waiting time entered
        assertEquals("7.00 $", estimate(open(), 0, "1", ""));
    }

    @Test
    public void pickedTariffGivesItsRatesAndItsMinimum() {
        EstimationActivity e = open();
        NumberPicker picker = e.findViewById(R.id.id_picker_estimation);
        // Two tariffs give indexes 0 and 1, labelled A and B.
        assertEquals(1, picker.getMaxValue());
        assertArrayEquals(new String[]{"A", "B"}, picker.getDisplayedValues());
        // 2.55 + 0.30 * 10000 / 80 = 40.05
        assertEquals("40.05 $", estimate(e, 1, "10", ""));
        // 2.55 + 0.30 * 1000 / 80 = 6.30, below B's minimum 10.50 (and above A's 7.00 would not apply)
        assertEquals("10.50 $", estimate(e, 1, "1", ""));
    }

    @Test
    public void emptyDistanceOrNoNumberShowsMessageAndComputesNothing() {
        EstimationActivity e = open();
        // A blank distance stops before any computing, so the result stays empty. The toast joins
        // the generic text and the field name with a space.
        assertEquals("", estimate(e, 0, "", "5"));
        assertEquals("Please fill in: Distance", ShadowToast.getTextOfLatestToast());
        // A lone dot fails to parse and gives only the generic text.
        assertEquals("", estimate(e, 0, "1", "."));
        assertEquals("Please fill in:", ShadowToast.getTextOfLatestToast());
    }

    private static EstimationActivity open() {
        return Robolectric.buildActivity(EstimationActivity.class).setup().get();
    }

    private static String estimate(EstimationActivity e, int tariff, String km, String minutes) {
        ((NumberPicker) e.findViewById(R.id.id_picker_estimation)).setValue(tariff);
        ((EditText) e.findViewById(R.id.id_est_distance)).setText(km);
        ((EditText) e.findViewById(R.id.id_est_time)).setText(minutes);
        // The click runs estimate_fare, which reads the picker's value directly, so setValue needs
        // no listener.
        e.findViewById(R.id.id_est_button).performClick();
        return ((TextView) e.findViewById(R.id.id_est_result)).getText().toString();
    }
}

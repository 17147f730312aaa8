/*
 * Checks the pricing and input limits of the ordering screens. Each test opens a screen with an
 * empty ApiRequest and a service type through request(). It then types and clicks, and reads the
 * toast, the total text or the next started intent. assertNull on getNextStartedActivity shows
 * that a refused step opened nothing.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.ui.DeliverToNeighbourhoodActivity;
import com.cyrelia.users.ui.SelectSignTypeActivity;
import com.cyrelia.users.ui.ZipCodesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price rules and the limits the order screens hold to. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    private static Intent request(Class<?> screen, String serviceType) {
        // A null service type leaves the servicetype extra null, which the neighbourhood and zip
        // screens are opened with.
        return new Intent(context(), screen).putExtra("servicetype", serviceType).putExtra("apiRequest", new ApiRequest());
    }

    @Test
    public void directionalSignsPriceAtLeastTwelveAndLessFromFortyOne() {
        SelectSignTypeActivity signs = open(SelectSignTypeActivity.class, request(SelectSignTypeActivity.class, "servicetypedirectional"));
        click(signs, R.id.btnNext);
        assertEquals("Please add sign", latestToast());
        click(signs, R.id.txtPlusSign);
        // One sign costs 51.92.
        assertEquals(":$51.92", text(signs, R.id.txtTotal));
        type(signs, R.id.edtNoOfSigns, "40");
        assertEquals(":$168.40", text(signs, R.id.txtTotal));
        type(signs, R.id.edtNoOfSigns, "41");
        // The 41-sign total is below the 40-sign one (108.60 against 168.40), so the price tier
        // changes at 41.
        assertEquals(":$108.60", text(signs, R.id.txtTotal));
        click(signs, R.id.txtMinusSign);
        // Minus steps down from the typed 41 to 40.
        assertEquals("40", text(signs, R.id.edtNoOfSigns));
        click(signs, R.id.txtSignType1);
        click(signs, R.id.btnNext);
        // After the txtSignType1 click, next is still refused with the sign-type message.
        assertEquals("Please select at least one type of sign", latestToast());
        assertNull(shadowOf(signs).getNextStartedActivity());
    }

    @Test
    public void promotionalSignsAreFlatBelowTwentySixAndTwentyFiveToFiveHundred() {
        SelectSignTypeActivity signs = open(SelectSignTypeActivity.class, request(SelectSignTypeActivity.class, "servicetypepromotional"));
        // 24 and 501 are both refused, so the allowed range is 25 to 500 inclusive.
        for (String count : new String[]{"24", "501"}) {
            type(signs, R.id.edtNoOfSigns, count);
            click(signs, R.id.btnNext);
            assertEquals("You Can Order Maximum 500 Signs and Minimum 25 Signs", latestToast());
        }
        assertNull(shadowOf(signs).getNextStartedActivity());
        type(signs, R.id.edtNoOfSigns, "25");
        // 25 signs cost 26.25, and next then moves on to the zip code screen.
        assertEquals(":$26.25", text(signs, R.id.txtTotal));
        click(signs, R.id.btnNext);
        assertEquals(ZipCodesActivity.class.getName(), shadowOf(signs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flyerModeCarriesAndPricesTheFlyerCount() {
        SelectSignTypeActivity signs = open(SelectSignTypeActivity.class, request(SelectSignTypeActivity.class, "servicetypeflyers"));
        click(signs, R.id.txtPlusFlayer);
        click(signs, R.id.txtPlusFlayer);
        // Two flyers cost 2.90. The next intent's ApiRequest carries the count and total as plain
        // strings, without the ":$" prefix.
        assertEquals(":$2.90", text(signs, R.id.txtTotal));
        click(signs, R.id.btnNext);
        ApiRequest request = (ApiRequest) shadowOf(signs).getNextStartedActivity().getSerializableExtra("apiRequest");
        assertEquals("2", request.no_flyer);
        assertEquals("2.90", request.total);
    }

    @Test
    public void flyersCostLessFromSixHundredAndRunTwoHundredToAThousand() {
        DeliverToNeighbourhoodActivity deliver = open(DeliverToNeighbourhoodActivity.class, request(DeliverToNeighbourhoodActivity.class, null));
        type(deliver, R.id.edtFlyers, "599");
        // 599 flyers cost 271.55 and 600 cost 212.00, so the cheaper tier starts at 600.
        assertEquals(":$ 271.55", text(deliver, R.id.txtTotal));
        type(deliver, R.id.edtFlyers, "600");
        assertEquals(":$ 212.00", text(deliver, R.id.txtTotal));
        click(deliver, R.id.btnNext);
        // An empty miles field is refused first, even though 600 flyers is within range.
        assertEquals("Please enter miles", latestToast());
        type(deliver, R.id.edtMiles, "3");
        // With miles filled in, 199 and 1001 are refused, so the allowed range is 200 to 1000
        // inclusive.
        for (String count : new String[]{"199", "1001"}) {
            type(deliver, R.id.edtFlyers, count);
            click(deliver, R.id.btnNext);
            assertEquals("You Can Order Maximum 1000 Flyers and Minimum 200 Flyers", latestToast());
        }
        assertNull(shadowOf(deliver).getNextStartedActivity());
    }

    @Test
    public void zipCodesHaveFiveDigitsAndAtLeastOne() {
        ZipCodesActivity zips = open(ZipCodesActivity.class, request(ZipCodesActivity.class, null));
        click(zips, R.id.btnNext);
        assertEquals("Please add at least one zip code", latestToast());
        click(zips, R.id.txtAddZipCode);
        click(zips, R.id.btnAdd);
        assertEquals("Please Enter Zip Code", latestToast());
        // A four-digit zip is refused; it must have five digits.
        type(zips, R.id.edtZipCode, "9581");
        click(zips, R.id.btnAdd);
        assertEquals("Please Enter Valid Zip Code", latestToast());
        assertNull(shadowOf(zips).getNextStartedActivity());
    }
}

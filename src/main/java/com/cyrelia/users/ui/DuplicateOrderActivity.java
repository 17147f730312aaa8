/*
 * Lets the user repeat an earlier order with new scheduling details. onCreate reads the serialized
 * order from the "orderData" extra and maps its service_type to one of three key strings.
 * initializeViews uses that key to hide the fields the service does not need, and the picker
 * dialogs in onClick fill the visible ones. validation checks only visible fields, then the Next
 * button copies the old order's fields plus the new schedule into an ApiRequest for
 * OrderSummarynActivity. The start-time and end-time pickers share cStartTime, and the promotional
 * path reads strDate and strTime, which only the combined date-and-time picker sets.
 */
package com.cyrelia.users.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cyrelia.users.R;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.pojo.OrderListRes;
import com.cyrelia.users.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DuplicateOrderActivity extends AppCompatActivity implements View.OnClickListener{

    private AppCompatEditText edtDate;
    private AppCompatEditText edtStartTime;
    private AppCompatEditText edtEndTime;
    private AppCompatEditText edtPickUpDate;
    private AppCompatEditText edtDateTime;

    private AppCompatImageView imgBack;
    private AppCompatTextView txtTitle;
    AppCompatButton btnNext;

    String serviceType;
    /**
     * Filled only by the date-and-time picker; they stay null until the user completes both its
     * date and time dialogs.
     */
    String strDate,strTime;

    /**
     * cStartTime is written by the start-time picker and read by the end-time picker to reject an
     * earlier end; cEndTime is rebuilt on each end-time pick.
     */
    Calendar cStartTime,cEndTime;

    OrderListRes.Orders.OrderData orderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_order);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("orderData")) {
                // The extra must hold a serializable OrderListRes.Orders.OrderData; every
                // duplicate method below reads its fields.
                orderData = (OrderListRes.Orders.OrderData) getIntent().getExtras().getSerializable("orderData");

                // The display name becomes the key that initializeViews, the Next button and the
                // next screen all compare against. Any other value maps to "", so no field is
                // hidden, all five must be filled, and Next then matches no branch and does
                // nothing.
                switch (orderData.service_type){
                    case "Directional":
                        serviceType = "servicetypedirectional";
                        break;
                    case "Flyer":
                        serviceType = "servicetypeflyers";
                        break;
                    case "Promotional":
                        serviceType = "servicetypepromotional";
                        break;
                    default:
                        serviceType = "";
                }
            }
        }

        initializeViews();
    }


    private void initializeViews() {
        edtDate = findViewById(R.id.edtDate);
        edtStartTime = findViewById(R.id.edtStartTime);
        edtEndTime = findViewById(R.id.edtEndTime);
        edtPickUpDate = findViewById(R.id.edtPickUpDate);
        edtDateTime = findViewById(R.id.edtDateTime);
        btnNext = findViewById(R.id.btnNext);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgBack.setVisibility(View.VISIBLE);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Duplicate Order");
        edtDate.setOnClickListener(this);
        edtStartTime.setOnClickListener(this);
        edtEndTime.setOnClickListener(this);
        edtPickUpDate.setOnClickListener(this);
        edtDateTime.setOnClickListener(this);

        // The Next button builds the request only after validation passes, and picks the builder
        // by the same key used for hiding fields.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(validation()){
                    if (serviceType.equals("servicetypedirectional")) {
                        duplicateDirectionalOrder();


                    } else if (serviceType.equals("servicetypeflyers")) {

                        duplicateFlyerOrder();
                    } else if (serviceType.equals("servicetypepromotional")) {
                        duplicatePromotionalOrder();
                    }
                }

            }
        });

        // The hidden fields decide what validation checks, because it skips views that are not
        // VISIBLE: directional keeps date, start and end time; flyers keep only the pick-up date;
        // promotional keeps only the combined date and time.
        if (serviceType.equals("servicetypedirectional")) {

            edtPickUpDate.setVisibility(View.GONE);
            edtDateTime.setVisibility(View.GONE);
        } else if (serviceType.equals("servicetypeflyers")) {

            edtDate.setVisibility(View.GONE);
            edtStartTime.setVisibility(View.GONE);
            edtEndTime.setVisibility(View.GONE);
            edtDateTime.setVisibility(View.GONE);
        } else if (serviceType.equals("servicetypepromotional")) {
            edtDate.setVisibility(View.GONE);
            edtStartTime.setVisibility(View.GONE);
            edtEndTime.setVisibility(View.GONE);
            edtPickUpDate.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the directional request from the old order's address, sign and pickup fields, with
     * the new date and times taken as the displayed text ("MM/dd/yyyy" and "hh:mm a"). A null
     * sign_type is sent as "". This is the only builder that adds the isDuplicate flag.
     */
    public void duplicateDirectionalOrder(){

        ApiRequest apiRequest = new ApiRequest();

        apiRequest.add_lat = orderData.add_lat;
        apiRequest.add_lon = orderData.add_lon;
        apiRequest.address = orderData.address;
        apiRequest.address_type =  orderData.address_type;
        apiRequest.house_type =  orderData.house_type;
        apiRequest.no_flyer = orderData.no_flyer;
        apiRequest.no_signs = orderData.no_signs;
        apiRequest.orderList = orderData.orderList;
        apiRequest.pickup_address = orderData.pickup_address;
        apiRequest.pickup_lat = orderData.pickup_lat;
        apiRequest.pickup_lon = orderData.pickup_lon;
        apiRequest.pickup_notes = orderData.pickup_notes;
        apiRequest.total = orderData.total;
        apiRequest.user_id = orderData.user_id;
        apiRequest.wallet_amount = orderData.wallet_amount;
        apiRequest.sign_name = orderData.sign_name;
        apiRequest.sign_type = orderData.sign_type == null ? "" :orderData.sign_type;
        apiRequest.date = edtDate.getText().toString();
        apiRequest.start_time = edtStartTime.getText().toString();
        apiRequest.end_time = edtEndTime.getText().toString();


        Intent intent = new Intent(DuplicateOrderActivity.this, OrderSummarynActivity.class);
        intent.putExtra("apiRequest", apiRequest);
        intent.putExtra("servicetype", serviceType);
        intent.putExtra("isDuplicate",true);
        startActivity(intent);

    }

    /**
     * Builds the flyer request, carrying over miles and deliver_address and using the pick-up date
     * text as post_deadline.
     */
    public void duplicateFlyerOrder(){
        ApiRequest apiRequest = new ApiRequest();

        apiRequest.add_lat = orderData.add_lat;
        apiRequest.add_lon = orderData.add_lon;
        apiRequest.deliver_address = orderData.deliver_address;
        apiRequest.house_type =  orderData.house_type;
        apiRequest.no_flyer = orderData.no_flyer;
        apiRequest.no_signs = orderData.no_signs;
        apiRequest.miles = orderData.miles;
        apiRequest.pickup_address = orderData.pickup_address;
        apiRequest.pickup_lat = orderData.pickup_lat;
        apiRequest.pickup_lon = orderData.pickup_lon;
        apiRequest.pickup_notes = orderData.pickup_notes;
        apiRequest.total = orderData.total;
        apiRequest.user_id = orderData.user_id;
        apiRequest.wallet_amount = orderData.wallet_amount;
        apiRequest.sign_name = orderData.sign_name;
        apiRequest.post_deadline = edtPickUpDate.getText().toString();

        Intent intent = new Intent(DuplicateOrderActivity.this, OrderSummarynActivity.class);
        intent.putExtra("apiRequest", apiRequest);
        intent.putExtra("servicetype", serviceType);
        startActivity(intent);
    }

    /**
     * Builds the promotional request from the zipcode, sign and pickup fields; a null sign_type
     * becomes "".
     */
    public void duplicatePromotionalOrder(){
        ApiRequest apiRequest = new ApiRequest();

        apiRequest.house_type =  orderData.house_type;
        apiRequest.no_signs = orderData.no_signs;
        apiRequest.pickup_address = orderData.pickup_address;
        apiRequest.pickup_lat = orderData.pickup_lat;
        apiRequest.pickup_lon = orderData.pickup_lon;
        apiRequest.pickup_notes = orderData.pickup_notes;
        apiRequest.total = orderData.total;
        apiRequest.user_id = orderData.user_id;
        apiRequest.wallet_amount = orderData.wallet_amount;
        apiRequest.zipcode = orderData.zipcode;
        apiRequest.sign_name = orderData.sign_name;
        apiRequest.sign_type = orderData.sign_type == null ? "" : orderData.sign_type;
        // Joins the two parts with a space, so picking 9:05 PM gives a value ending in "09:05 PM"
        // after the "MM/dd/yyyy" date.
        apiRequest.pickup_time=strDate+" "+strTime;

        Intent intent = new Intent(DuplicateOrderActivity.this, OrderSummarynActivity.class);
        intent.putExtra("apiRequest", apiRequest);
        intent.putExtra("servicetype", serviceType);
        startActivity(intent);
    }

    /**
     * Checks fields in a fixed order and stops at the first visible one that is empty after
     * trimming, showing one message. A field with only spaces counts as empty, and hidden fields
     * never block.
     */
    private boolean validation(){

        if(edtDate.getVisibility() == View.VISIBLE && edtDate.getText().toString().trim().isEmpty()){
            Constants.ShowMessage(this,getString(R.string.val_select_date));
            return false;
        }
        if(edtStartTime.getVisibility() == View.VISIBLE && edtStartTime.getText().toString().trim().isEmpty()){
            Constants.ShowMessage(this,getString(R.string.val_select_start_time));
            return false;
        }

        if(edtEndTime.getVisibility() == View.VISIBLE && edtEndTime.getText().toString().trim().isEmpty()){
            Constants.ShowMessage(this,getString(R.string.val_select_end_time));
            return false;
        }
        if(edtPickUpDate.getVisibility() == View.VISIBLE && edtPickUpDate.getText().toString().trim().isEmpty()){
            Constants.ShowMessage(this,"Please select pick up date");
            return false;
        }

        if(edtDateTime.getVisibility() == View.VISIBLE && edtDateTime.getText().toString().trim().isEmpty()){
            Constants.ShowMessage(this,"Please select date and time");
            return false;
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        // Clicks on the five input fields open pickers. Each dialog starts at the current date or
        // time, and the listener writes a formatted result back into the clicked field.
        switch (v.getId()) {

            case R.id.edtPickUpDate:

                // The picker's month is zero-based, as Calendar.set expects, so it is passed
                // through unchanged. The date is formatted with Locale.US so the digits and order
                // stay "MM/dd/yyyy" on any device locale.
                final DatePickerDialog pickUpDateDialog = new DatePickerDialog(this,R.style.DialogPickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        edtPickUpDate.setText(sdf.format(c.getTime()));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                pickUpDateDialog.show();
                break;

            case R.id.edtDateTime:

                // The time dialog opens only after a date is chosen, and both listeners share the
                // calendar c. Cancelling the time dialog leaves the field and strDate and strTime
                // as they were.
                final DatePickerDialog dateTimeDialog = new DatePickerDialog(this,R.style.DialogPickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, dayOfMonth);

                        TimePickerDialog timePickerDialog = new TimePickerDialog(DuplicateOrderActivity.this,R.style.DialogPickerTheme,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Hour and minute are set on the calendar that already
                                        // holds the picked date; seconds keep their current value
                                        // but are not shown.
                                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        c.set(Calendar.MINUTE, minute);

                                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
                                        edtDateTime.setText(sdf.format(c.getTime()));

                                        // The same instant is also kept as separate date and time
                                        // strings, which the promotional request joins into
                                        // pickup_time.
                                        strDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(c.getTime());

                                        strTime = new SimpleDateFormat("hh:mm a", Locale.US).format(c.getTime());

                                    }
                                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
                        timePickerDialog.show();

                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                dateTimeDialog.show();
                break;

            case R.id.edtDate:

                final DatePickerDialog dateDialog = new DatePickerDialog(this,R.style.DialogPickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        edtDate.setText(sdf.format(c.getTime()));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                dateDialog.show();
                break;

            case R.id.edtEndTime:

                // The end time can only be picked once the start field has text, so cStartTime has
                // been set by then.
                if(edtStartTime.getText().toString().isEmpty()){
                    Constants.ShowMessage(this,getString(R.string.val_select_start_time_first));
                }else {
                    TimePickerDialog timePickerDialogEndTime = new TimePickerDialog(this,R.style.DialogPickerTheme,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Both calendars take today's date from Calendar.getInstance,
                                    // so the check compares only times of day. For example, start
                                    // 10:00 and end 09:30 is rejected, while an equal 10:00 end is
                                    // accepted because it is not before the start.
                                    cEndTime = Calendar.getInstance();
                                    cEndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    cEndTime.set(Calendar.MINUTE, minute);

                                    if(!(cEndTime.before(cStartTime))){
                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.US);
                                        edtEndTime.setText(sdf.format(cEndTime.getTime()));
                                    }else {
                                        Constants.ShowMessage(DuplicateOrderActivity.this,getString(R.string.val_select_valid_end_time));
                                    }

                                }
                            }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
                    timePickerDialogEndTime.show();
                }

                break;

            case R.id.edtStartTime:

                // The final false makes the dialog use a 12-hour clock, matching the "hh:mm a"
                // text written back.
                TimePickerDialog timePickerDialogStartTime = new TimePickerDialog(this,R.style.DialogPickerTheme,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                cStartTime = Calendar.getInstance();
                                cStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                cStartTime.set(Calendar.MINUTE, minute);
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.US);
                                edtStartTime.setText(sdf.format(cStartTime.getTime()));
                            }
                        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
                timePickerDialogStartTime.show();

                break;

        }
    }


    /**
     * Opens the order status screen with the service key. NEW_TASK together with CLEAR_TASK clears
     * the current task, so back navigation cannot return to the order screens.
     */
    private void openOrderStatus(){
        Intent i = new Intent(getApplicationContext(),OrderStatusActivity.class);
        i.putExtra("serviceType",serviceType);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}

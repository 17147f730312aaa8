/*
 * Collects a flyer delivery order (number of flyers, miles, delivery address and notes) and shows
 * a live price as the flyer count is typed. The screen expects an ApiRequest in the "apiRequest"
 * extra and prefills the address from it. When Next passes validation, the screen copies the
 * inputs and the displayed total into that request and forwards it to OrderSummarynActivity,
 * tagged with the flyers service type. Without that extra, Next does nothing.
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cyrelia.users.R;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.utils.Constants;

import java.util.Locale;

public class DeliverToNeighbourhoodActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText edtFlyers, edtMiles, edtAddress, edtNotes;
    private AppCompatButton btnNext;
    private AppCompatTextView txtTotal;
    private AppCompatImageView imgBack;
    private AppCompatTextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_to_neighbourhood);
        initViews();
    }

    private void initViews() {
        edtFlyers = findViewById(R.id.edtFlyers);
        edtMiles = findViewById(R.id.edtMiles);
        edtAddress = findViewById(R.id.edtAddress);
        edtNotes = findViewById(R.id.edtNotes);
        btnNext = findViewById(R.id.btnNext);
        txtTotal = findViewById(R.id.txtTotal);

        edtFlyers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves the price at 0, so the total reads ":$ 0.00".
                double price = 0;

                if (!s.toString().isEmpty()) {
                    int flyers = Integer.parseInt(s.toString());

                    // The rate is 0.45 per flyer under 600 and 0.35 from 600 up, plus a flat 2.
                    // For example, 500 flyers gives 2 + 225 = 227.00, and 600 gives 2 + 210 =
                    // 212.00, so crossing the threshold lowers the total.
                    double perFlyer = 0.35;
                    if (flyers < 600) {
                        perFlyer = 0.45;
                    }

                    price = 2 + (flyers * perFlyer);
                }

                // Formatted with Locale.US so the decimal separator is always a point. The ":$"
                // prefix is stripped again when the total is copied into the request, so the two
                // strings must stay in step.
                txtTotal.setText(":$ " + String.format(Locale.US, "%.2f", price));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Deliver To What Neighbourhood");
        btnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("apiRequest")) {
                ApiRequest request = (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
                // Prefills the address field from the incoming request's deliver_address.
                edtAddress.setText(request.deliver_address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                if (validation()) {

                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("apiRequest")) {
                            ApiRequest apiRequest = (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
                            // The order fields are taken from the trimmed inputs. edtNotes is not
                            // copied into the request.
                            apiRequest.no_flyer = edtFlyers.getText().toString().trim();
                            apiRequest.miles = edtMiles.getText().toString().trim();
                            apiRequest.deliver_address = edtAddress.getText().toString().trim();
                            // no_signs is set to empty. The total is taken from the displayed
                            // text, so ":$ 227.00" becomes "227.00".
                            apiRequest.no_signs = "";
                            apiRequest.total = txtTotal.getText().toString().replace(":$", "").trim();

                            Intent intent = new Intent(DeliverToNeighbourhoodActivity.this, OrderSummarynActivity.class);
                            intent.putExtra("apiRequest", apiRequest);
                            intent.putExtra("servicetype", "servicetypeflyers");
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /**
     * Checks, in order, that the flyer count is present, that it lies within 200 to 1000
     * inclusive, and that miles is present. The first failure shows a message and returns false.
     * The address is not checked.
     */
    private boolean validation() {

        if (edtFlyers.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, "Enter No. Of Flyers");
            return false;
        }

        // If the text is not a whole number, for example "12a", parsing fails and flyer stays 0.
        // The range check below then rejects it with the range message.
        int flyer = 0;
        try {
            flyer = Integer.parseInt(edtFlyers.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bounds are inclusive: 200 and 1000 pass, while 199 and 1001 fail.
        if (flyer > 1000 || flyer < 200) {
            Constants.ShowMessage(this, "You Can Order Maximum 1000 Flyers and Minimum 200 Flyers");
            return false;
        }
        if (edtMiles.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, "Please enter miles");
            return false;
        }
        return true;
    }
}

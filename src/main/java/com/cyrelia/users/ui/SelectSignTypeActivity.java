/*
 * Lets the user size an order of directional signs, flyers or promotional signs (the fallback for
 * any other type), shows a running price, and passes the order on. onCreate reads the
 * "servicetype" extra, and initViews hides the sections that type does not use and wires the click
 * and text listeners. The three counters are shared state: plus and minus clicks and typed text
 * both change them, and setTotal turns them into the total label. On Next, validation gates the
 * step; then the ApiRequest from the incoming extras is filled from the counters, total and
 * selected sign types, and sent to PlaceSignActivity for directional orders or to ZipCodesActivity
 * otherwise.
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cyrelia.users.R;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.utils.Constants;

import java.util.Locale;

public class SelectSignTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private AppCompatTextView txtNotePromotional,txtTitle,txtFlagTitle,txtSignsTitle,txtFlayerTitle,txtSignTypeTitle;
    private AppCompatTextView txtSignType1, txtSignType2, txtSignType3;
    private AppCompatTextView txtSignType1_Promotional, txtSignType2_Promotional;

    private AppCompatTextView txtMinusSign, txtPlusSign, txtMinusFlag, txtPlusFlag, txtMinusFlayer, txtPlusFlayer;
    private AppCompatTextView txtNoOfFlayer;
    /**
     * The sign and flag counts can be typed here as well as stepped with the plus and minus
     * buttons; their text watchers copy the typed value back into cntSign and cntFlag.
     */
    AppCompatEditText edtNoOfSigns, edtNoOfFlags;
    private AppCompatTextView txtTotal;
    private AppCompatButton btnNext;
    private LinearLayout serviceTypeLayout, flagLayout, serviceTypePromotionalLayout, signsLayout, flyerLayout;

    /**
     * Holds the "servicetype" extra, compared case-insensitively against "servicetypedirectional",
     * "servicetypeflyers" and "servicetypepromotional" to choose the layout, pricing, checks and
     * next screen.
     */
    String ServiceType = "";

    private AppCompatImageView imgBack;
    /**
     * Counters behind the quantity fields; the minus handlers stop them at 0, and the plus
     * handlers have no upper limit.
     */
    private int cntSign = 0, cntFlag = 0, cntFlayer = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sign_type);
        ServiceType = getIntent().getStringExtra("servicetype");
        initViews();
    }

    /**
     * Binds every view before anything reads it, so the listeners and the visibility switch below
     * must stay after the findViewById calls.
     */
    private void initViews() {

        txtNotePromotional = findViewById(R.id.txtNotePromotional);

        txtSignType1 = findViewById(R.id.txtSignType1);
        txtSignType2 = findViewById(R.id.txtSignType2);
        txtSignType3 = findViewById(R.id.txtSignType3);
        txtMinusSign = findViewById(R.id.txtMinusSign);
        edtNoOfSigns = findViewById(R.id.edtNoOfSigns);
        txtPlusSign = findViewById(R.id.txtPlusSign);
        txtMinusFlag = findViewById(R.id.txtMinusFlag);
        edtNoOfFlags = findViewById(R.id.edtNoOfFlags);
        txtPlusFlag = findViewById(R.id.txtPlusFlag);
        txtMinusFlayer = findViewById(R.id.txtMinusFlayer);
        txtNoOfFlayer = findViewById(R.id.txtNoOfFlayer);
        txtPlusFlayer = findViewById(R.id.txtPlusFlayer);
        txtSignType1_Promotional = findViewById(R.id.txtSignType1_Promotional);
        txtSignType2_Promotional = findViewById(R.id.txtSignType2_Promotional);
        txtTotal = findViewById(R.id.txtTotal);
        btnNext = findViewById(R.id.btnNext);
        imgBack = findViewById(R.id.imgBack);

        txtTitle = findViewById(R.id.txtTitle);
        txtFlagTitle = findViewById(R.id.txtFlagTitle);
        txtSignsTitle = findViewById(R.id.txtSignsTitle);
        txtFlayerTitle = findViewById(R.id.txtFlayerTitle);
        txtSignTypeTitle = findViewById(R.id.txtSignTypeTitle);

        txtTitle.setText("");
        imgBack.setVisibility(View.VISIBLE);

        serviceTypeLayout = findViewById(R.id.serviceTypeLayout);
        serviceTypePromotionalLayout = findViewById(R.id.serviceTypePromotionalLayout);
        flagLayout = findViewById(R.id.flagLayout);
        signsLayout = findViewById(R.id.signsLayout);
        flyerLayout = findViewById(R.id.flyerLayout);

        txtSignType1.setOnClickListener(this);
        txtSignType2.setOnClickListener(this);
        txtSignType3.setOnClickListener(this);
        txtSignType1_Promotional.setOnClickListener(this);
        txtSignType2_Promotional.setOnClickListener(this);
        txtMinusSign.setOnClickListener(this);
        txtPlusSign.setOnClickListener(this);
        txtMinusFlag.setOnClickListener(this);
        txtPlusFlag.setOnClickListener(this);
        txtMinusFlayer.setOnClickListener(this);
        txtPlusFlayer.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        edtNoOfSigns.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as 0 signs. Text that Integer.parseInt rejects, such as a
                // value beyond int range, also leaves sign at 0, so the count drops to 0 rather
                // than keeping its previous value.
                if (!s.toString().isEmpty()) {
                    int sign = 0;
                    try {
                        sign = Integer.parseInt(s.toString());
                    } catch (Exception exception) {
                    }
                    cntSign = sign;
                } else {
                    cntSign = 0;
                }
                // Only the sign count is re-priced on typing. The plus and minus handlers call
                // setText, which also lands here, so each tap re-parses the same number and prices
                // it twice with an identical result.
                setTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtNoOfFlags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same parsing as the sign field. The flag count feeds no price, so setTotal is
                // not called here.
                if (!s.toString().isEmpty()) {
                    int flag = 0;
                    try {
                        flag = Integer.parseInt(s.toString());
                    } catch (Exception exception) {
                    }
                    cntFlag = flag;
                } else {
                    cntFlag = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first type in each group starts selected, so the "at least one type" checks in
        // validation pass unless the user clears it.
        txtSignType1.setSelected(true);
        txtSignType1_Promotional.setSelected(true);
        // Directional keeps the sign and flag sections and hides flyers. Flyers hides everything
        // except the flyer counter. Any other value, promotional included, keeps signs and the
        // promotional type row.
        if (ServiceType.equalsIgnoreCase("servicetypedirectional")) {
            txtFlayerTitle.setVisibility(View.GONE);
            flyerLayout.setVisibility(View.GONE);
            serviceTypePromotionalLayout.setVisibility(View.GONE);
            txtNotePromotional.setVisibility(View.GONE);
            txtTitle.setText("Directional");
        } else if (ServiceType.equalsIgnoreCase("servicetypeflyers")) {
            serviceTypeLayout.setVisibility(View.GONE);
            txtSignsTitle.setVisibility(View.GONE);
            signsLayout.setVisibility(View.GONE);
            txtFlagTitle.setVisibility(View.GONE);
            flagLayout.setVisibility(View.GONE);
            txtNotePromotional.setVisibility(View.GONE);
            txtSignTypeTitle.setVisibility(View.GONE);
            serviceTypePromotionalLayout.setVisibility(View.GONE);
        } else {
            txtFlagTitle.setVisibility(View.GONE);
            flagLayout.setVisibility(View.GONE);
            txtFlayerTitle.setVisibility(View.GONE);
            flyerLayout.setVisibility(View.GONE);
            serviceTypeLayout.setVisibility(View.GONE);
            txtTitle.setText("Promotional");
        }
    }

    @Override
    public void onClick(View v) {
        // Every button in the screen routes through this switch on view id. Sign-type labels act
        // as toggles through their selected state, which the Next handler later reads.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.btnNext: {
                if (validation()) {
                    if (ServiceType.equalsIgnoreCase("servicetypedirectional")) {
                        // If the activity was opened without extras or without an "apiRequest"
                        // entry, Next passes validation but does nothing.
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("apiRequest")) {
                                Intent intent = new Intent(this, PlaceSignActivity.class);
                                if(getIntent().getExtras() != null){
                                    // All incoming extras are carried forward, and the
                                    // "apiRequest" entry is then overwritten with the updated
                                    // request below.
                                    intent.putExtras(getIntent().getExtras());
                                }
                                ApiRequest apiRequest = ((ApiRequest) getIntent().getExtras().getSerializable("apiRequest"));
                                apiRequest.no_signs = edtNoOfSigns.getText().toString().trim();
                                apiRequest.no_flyer = edtNoOfFlags.getText().toString().trim();
                                // The total label is built as ":$" plus two decimals, so stripping
                                // ":$" leaves just the number, for example ":$51.92" becomes
                                // "51.92".
                                apiRequest.total = txtTotal.getText().toString().trim().replace(":$", "");
                                if (ServiceType.equalsIgnoreCase("servicetypedirectional")) {
                                    // Joins the labels of the selected types with commas and no
                                    // leading comma, so with types 1 and 3 selected the result is
                                    // "text1,text3". Newlines inside the labels are removed
                                    // afterwards.
                                    StringBuilder sb = new StringBuilder();
                                    if (txtSignType1.isSelected()) {
                                        sb.append(txtSignType1.getText().toString());
                                    }
                                    if (txtSignType2.isSelected()) {
                                        if (sb.toString().isEmpty()) {
                                            sb.append(txtSignType2.getText().toString());
                                        } else {
                                            sb.append(",");
                                            sb.append(txtSignType2.getText().toString());
                                        }
                                    }
                                    if (txtSignType3.isSelected()) {
                                        if (sb.toString().isEmpty()) {
                                            sb.append(txtSignType3.getText().toString());
                                        } else {
                                            sb.append(",");
                                            sb.append(txtSignType3.getText().toString());
                                        }
                                    }
                                    apiRequest.sign_type = sb.toString().replace("\n", "");
                                }
                                intent.putExtra("apiRequest", apiRequest);
                                // The raw sign count is also passed separately, next to the
                                // request.
                                intent.putExtra("totalSignCnt", cntSign);
                                startActivity(intent);
                            }
                        }
                    } else {
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("apiRequest")) {
                                // Unlike the directional branch, only the updated "apiRequest" is
                                // placed on this intent; other incoming extras are not copied.
                                Intent intent = new Intent(this, ZipCodesActivity.class);
                                ApiRequest apiRequest = ((ApiRequest) getIntent().getExtras().getSerializable("apiRequest"));
                                apiRequest.no_signs = edtNoOfSigns.getText().toString().trim();
                                apiRequest.total = txtTotal.getText().toString().trim().replace(":$", "");
                                // Flyer orders reach this branch too and carry the flyer count in
                                // place of signs. Only promotional orders get sign_type set.
                                if (ServiceType.equalsIgnoreCase("servicetypeflyers")) {
                                    apiRequest.no_flyer = String.valueOf(cntFlayer);
                                    apiRequest.no_signs = "";
                                }
                                if (ServiceType.equalsIgnoreCase("servicetypepromotional")) {
                                    StringBuilder sb = new StringBuilder();
                                    if (txtSignType1_Promotional.isSelected()) {
                                        sb.append(txtSignType1_Promotional.getText().toString());
                                    }
                                    if (txtSignType2_Promotional.isSelected()) {
                                        if (sb.toString().isEmpty()) {
                                            sb.append(txtSignType2_Promotional.getText().toString());
                                        } else {
                                            sb.append(",");
                                            sb.append(txtSignType2_Promotional.getText().toString());
                                        }
                                    }
                                    apiRequest.sign_type = sb.toString().replace("\n", "");
                                }
                                intent.putExtra("apiRequest", apiRequest);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
            break;
            case R.id.txtMinusFlayer: {
                // Decrements stop at zero. For flyers the label is a plain text view with no
                // watcher, so the total must be refreshed explicitly.
                if (cntFlayer > 0) {
                    --cntFlayer;
                    txtNoOfFlayer.setText(String.valueOf(cntFlayer));
                    setTotal();
                }
                break;
            }
            case R.id.txtPlusFlayer: {
                ++cntFlayer;
                txtNoOfFlayer.setText(String.valueOf(cntFlayer));
                setTotal();
                break;
            }
            case R.id.txtMinusFlag: {
                if (cntFlag > 0) {
                    --cntFlag;
                    // Setting the text triggers the flag watcher, which re-parses it into cntFlag.
                    // The total does not change.
                    edtNoOfFlags.setText(String.valueOf(cntFlag));
                }
                break;
            }
            case R.id.txtPlusFlag: {
                ++cntFlag;
                edtNoOfFlags.setText(String.valueOf(cntFlag));
                break;
            }
            case R.id.txtMinusSign: {
                if (cntSign > 0) {
                    --cntSign;
                    // setText fires the sign watcher, which sets cntSign to the same value and
                    // calls setTotal. The explicit setTotal call that follows repeats the same
                    // computation.
                    edtNoOfSigns.setText(String.valueOf(cntSign));
                    setTotal();
                }
                break;
            }
            case R.id.txtPlusSign: {
                ++cntSign;
                edtNoOfSigns.setText(String.valueOf(cntSign));
                setTotal();
                break;
            }
            // Each toggle only flips the selected state. The state is read later by validation and
            // when building sign_type.
            case R.id.txtSignType1:
                txtSignType1.setSelected(!txtSignType1.isSelected());
                break;
            case R.id.txtSignType2:
                txtSignType2.setSelected(!txtSignType2.isSelected());
                break;
            case R.id.txtSignType3:
                txtSignType3.setSelected(!txtSignType3.isSelected());
                break;
            case R.id.txtSignType1_Promotional:
                txtSignType1_Promotional.setSelected(!txtSignType1_Promotional.isSelected());
                break;
            case R.id.txtSignType2_Promotional:
                txtSignType2_Promotional.setSelected(!txtSignType2_Promotional.isSelected());
                break;
        }
    }

    /**
     * Formats every total with Locale.US so the decimal separator is always a dot. The Next
     * handler depends on this format after stripping ":$".
     */
    private void setTotal() {
        if (ServiceType.equalsIgnoreCase("servicetypedirectional")) {
            // lower unit price from 41 signs on; at least 12 signs are billed, plus a flat 2
            boolean isB2C = false;
            double price = 0;
            if (cntSign < 41) {
                isB2C = true;
            }
            // For example, 5 signs bill as 12 at 4.16: 2 + 49.92 = 51.92. 40 signs give 2 + 166.40
            // = 168.40, and 41 signs switch to 2.6 each: 2 + 106.60 = 108.60.
            if (isB2C) {
                price = 4.16;
            } else {
                price = 2.6;
            }
            price = 2 + (price * (cntSign < 13 ? 12 : cntSign));
            txtTotal.setText(":$" + String.format(Locale.US, "%.2f", price));
        } else if (ServiceType.equalsIgnoreCase("servicetypeflyers")) {
            // The flyer rate of DeliverToNeighbourhoodActivity: 0.45 a flyer below 600 and 0.35
            // from 600 up, plus a flat 2.
            txtTotal.setText(":$" + String.format(Locale.US, "%.2f", 2 + cntFlayer * (cntFlayer < 600 ? 0.45 : 0.35)));
        } else {
            // Promotional signs are priced here.
            double price;
            // Below 26 signs a flat 26.25 applies, so 25 signs cost 26.25 and 26 signs cost 2 +
            // 25.22 = 27.22. Validation allows 25 to 500 signs.
            if (cntSign < 26) {
                price = 26.25;
            } else {
                price = 2 + (0.97 * cntSign);
            }
            txtTotal.setText(":$" + String.format(Locale.US, "%.2f", price));
        }
    }

    /**
     * Shows a message and returns false at the first failed check. Flyer orders and any
     * unrecognised service type have no checks here, so they always pass.
     */
    private boolean validation() {
        if (ServiceType.equalsIgnoreCase("servicetypedirectional")) {
            if (!txtSignType1.isSelected() && !txtSignType2.isSelected() && !txtSignType3.isSelected()) {
                Constants.ShowMessage(this, "Please select at least one type of sign");
                return false;
            }
            // Typing 0 or clearing the field both leave cntSign at 0, which this check rejects.
            if (cntSign == 0) {
                Constants.ShowMessage(this, "Please add sign");
                return false;
            }
        }
        if (ServiceType.equalsIgnoreCase("servicetypepromotional")) {
            if (!txtSignType1_Promotional.isSelected() && !txtSignType2_Promotional.isSelected()) {
                Constants.ShowMessage(this, "Please select at least one type of sign");
                return false;
            }
            // The bounds are inclusive: 25 and 500 are accepted, and 24 or 501 are rejected.
            if (cntSign < 25 || cntSign > 500) {
                Constants.ShowMessage(this, "You Can Order Maximum 500 Signs and Minimum 25 Signs");
                return false;
            }
        }
        return true;
    }
}

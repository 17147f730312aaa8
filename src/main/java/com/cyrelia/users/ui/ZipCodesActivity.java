/*
 * Collects one or more five-character zip codes in a list shown by a RecyclerView. It then
 * attaches them as one comma-separated string to an ApiRequest passed in from the previous screen
 * and forwards it to SchedulePickupActivity. Codes are typed into a panel that the add link
 * reveals and that add or cancel hides again. Each change to zipCodeList is followed by
 * notifyDataSetChanged so the list redraws.
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.users.R;
import com.cyrelia.users.adapter.ZipCodesAdapter;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.utils.Constants;

import java.util.ArrayList;
import java.util.Objects;

public class ZipCodesActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    AppCompatButton btnNext, btnAdd, btnCancel;
    AppCompatTextView txtTitle, txtAddZipCode;
    AppCompatImageView imgBack;
    AppCompatEditText edtZipCode;
    RelativeLayout relativeAddZip;
    ZipCodesAdapter zipCodesAdapter;
    /**
     * Holds codes in the order they were added, duplicates included, and that order is kept in the
     * joined string.
     */
    private ArrayList<String> zipCodeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_codes);
        initViews();
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // A delete removes the entry at the position the adapter reports, then redraws the whole
        // list.
        zipCodesAdapter = new ZipCodesAdapter(zipCodeList, new ZipCodesAdapter.ZipCodesAdapterListener() {
            @Override
            public void onDeleteClick(int position) {
                zipCodeList.remove(position);
                zipCodesAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(zipCodesAdapter);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        btnNext = findViewById(R.id.btnNext);


        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Enter Zip Codes");

        txtAddZipCode = findViewById(R.id.txtAddZipCode);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);

        btnAdd = findViewById(R.id.btnAdd);
        edtZipCode = findViewById(R.id.edtZipCode);
        relativeAddZip = findViewById(R.id.relativeAddZip);
        btnCancel = findViewById(R.id.btnCancel);

        txtAddZipCode.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtAddZipCode:
                relativeAddZip.setVisibility(View.VISIBLE);
                edtZipCode.requestFocus();
                Constants.showKeyboard(ZipCodesActivity.this, edtZipCode);
                break;
            case R.id.btnAdd:
                // Blank input and any trimmed length other than five are rejected: "1234" and
                // "123456" both fail, while "94105" passes. Only an accepted code clears the field
                // and closes the panel.
                if (Objects.requireNonNull(edtZipCode.getText()).toString().trim().isEmpty()) {
                    Constants.ShowMessage(this, "Please Enter Zip Code");
                } else if (edtZipCode.getText().toString().trim().length() != 5) {
                    Constants.ShowMessage(this, "Please Enter Valid Zip Code");
                } else {
                    zipCodeList.add(Objects.requireNonNull(edtZipCode.getText()).toString().trim());
                    zipCodesAdapter.notifyDataSetChanged();
                    edtZipCode.setText("");
                    Constants.hideKeyboard(this);
                    relativeAddZip.setVisibility(View.GONE);
                }
                break;
            case R.id.btnCancel:
                // Cancel discards the typed text without adding it.
                edtZipCode.setText("");
                Constants.hideKeyboard(this);
                relativeAddZip.setVisibility(View.GONE);
                break;
            case R.id.btnNext:
                // The empty check also keeps the trailing-comma trim below from running on an
                // empty string.
                if (zipCodeList.isEmpty()) {
                    Constants.ShowMessage(this, "Please add at least one zip code");
                } else {
                    // Next does nothing unless the launching intent carried an "apiRequest" extra.
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("apiRequest")) {
                        ApiRequest apiRequest = (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
                        StringBuilder value = new StringBuilder();
                        for (String data : zipCodeList
                        ) {
                            value.append(data).append(",");
                        }
                        // Drops the last comma: ["10001", "94105"] builds "10001,94105," and
                        // becomes "10001,94105".
                        apiRequest.zipcode = value.toString().substring(0, value.toString().length() - 1);
                        Intent intent = new Intent(this, SchedulePickupActivity.class);
                        intent.putExtra("apiRequest", apiRequest);
                        // This screen is not finished, so Back from the next screen returns here
                        // with the list intact.
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }
}

/*
 * Main screen with a single entry. BaseActivity's onCreate injects the layout and the creditCard
 * button before it calls initView, so the button is already set there. initView makes this
 * activity the button's click listener, and onClick opens CreditCardListActivity.
 */
package com.example.mybyj;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.example.mybyj.main.cfd.activity.CreditCardListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The main screen the splash opens; its entry leads to the credit-card list.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.main_credit_card)
    private Button creditCard;

    @Override
    protected void initView() {
        creditCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.main_credit_card:
                startActivity(new Intent(this, CreditCardListActivity.class));
                break;
        }
    }
}

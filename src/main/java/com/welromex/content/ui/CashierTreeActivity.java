package com.welromex.content.ui;

import com.welromex.content.ui.loyalty.CashierActivity;

/**
 * The drawer's "CASHIERTREE" entry. It is the cashier screen (scan or find a customer, then process
 * the bill against their points and coupons); the workplace hub opens CashierActivity for the same
 * code, and both codes carry the "cashier" label. The drawer admits admins only, and
 * CashierActivity checks that again.
 */
public class CashierTreeActivity extends CashierActivity {
}

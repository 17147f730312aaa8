/*
 * Navigation drawer entries, each pairing a display label with a drawable resource id, listed in
 * declaration order.
 */
package com.cyrelia.users.model;

import com.cyrelia.users.R;

public enum Drawer {
    PROFILE("Profile", R.drawable.nav_profile),
    SERVICE_TYPE("Service Type", R.drawable.nav_service_type),
    ORDERS("Order History", R.drawable.nav_available),
    REFERRALS("Referrals", R.drawable.nav_referrals),
    NEED_HELP("Help", R.drawable.nav_need_help),
    LOGOUT("Logout", R.drawable.ic_logout);


    /**
     * The display label, not the enum name, such as "Order History" for ORDERS.
     */
    public String tag;
    public int iconRes;

    Drawer(String tag, int iconRes) {
        this.tag = tag;
        this.iconRes = iconRes;
    }

}

package com.cyrelia.users.pojo;

/**
 * The place-order reply has the register reply's fields: success, meassage and error.
 */
public class PlaceOrderFlyerRes extends RegisterRes {
}

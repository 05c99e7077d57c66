/*
 * Event name strings, kept as constants, for pushed notices about commissions, new partners and
 * sales.
 */
package com.mimetor.baio.base;

public interface BAIOPusherEvent {
	public static final String EVENT_INCOMMING_COMMISSION = "incomming_commission";
	public static final String EVENT_NEW_PARTNER_DOWNLINE = "new_partner_downline";
	public static final String EVENT_NEW_DIRECT_PARTNER = "new_direct_partner";
	public static final String EVENT_MIMETOR_SALES_NOTIFICATION = "mimetor_sales_notification";
}

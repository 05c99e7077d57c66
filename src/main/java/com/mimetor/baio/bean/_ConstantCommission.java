/*
 * Holds the string keys for commission records (type, year, source spot id), one name for each
 * bonus category and for the commission totals, plus the two commission endpoint addresses. Any
 * type that implements this interface inherits these together with the keys of _ConstantBean.
 */
package com.mimetor.baio.bean;

public interface _ConstantCommission extends _ConstantBean {
	public static final String ETYPE = "etype";
	public static final String YEARLY = "yearly";
	public static final String YEAR = "year";
	public static final String FROM_SPOT_ID = "from_spot_id";
	
	/**
	 * Each of these names one bonus category. TOTAL_COMMISSION_COUNT and TOTAL_COMMISSION_VALUE
	 * name totals instead.
	 */
	public static final String BINARY_BONUS = "binary_bonus";
	public static final String CONSUMER_BONUS = "consumer_bonus";
	public static final String FAST_ORDER_BONUS = "fast_order_bonus";
	public static final String SPILL_OVER_BONUS = "spill_over_bonus";
	public static final String CAR_BONUS = "car_bonus";
	public static final String LUCKY_SHOT_BONUS = "lucky_shot_bonus";
	public static final String FIRST_ORDER_BONUS = "first_order_bonus";
	public static final String TOTAL_COMMISSION_COUNT = "total_commissions_count";
	public static final String TOTAL_COMMISSION_VALUE = "total_commission_value";

	public static final String ALL_BONUS = "all_bonus";
	
	/**
	 * Interface fields are implicitly public static final, so leaving out "public" here changes
	 * nothing.
	 */
	static final String URL_COMMISSION = "https://store.example/api/v1/commission/";
	static final String URL_COMMISSION_SUMMARY = "https://store.example/api/v1/commission/summary/";
}

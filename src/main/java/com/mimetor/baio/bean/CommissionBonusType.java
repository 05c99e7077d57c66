/*
 * Defines a fixed set of commission bonus categories, each pairing an emoji and a localized
 * display name with the etype string the API uses. TYPES lists all eight constants, while
 * BONUS_TYPE_MAP and parse turn an incoming etype string back into the shared instance, so
 * instances can be compared by reference. The constants fetch their names from string resources
 * when the class first loads, so the application object must be reachable by then.
 */
package com.mimetor.baio.bean;

import com.mimetor.baio.BAIOApplication;
import com.mimetor.baio.R;

import java.util.HashMap;
import java.util.Map;

public class CommissionBonusType implements _ConstantCommission {

  /**
   * Has no JSON name: Commission.sync treats that as "send no etype filter", and the lookup map
   * below leaves it out.
   */
  public final static CommissionBonusType TYPE_ALL_BONUS
      = new CommissionBonusType("🚩", R.string.all_bonus, null);
  public final static CommissionBonusType TYPE_FIRST_ORDER_BONUS
      = new CommissionBonusType("👍", R.string.first_order_bonus,
      FIRST_ORDER_BONUS);
  public final static CommissionBonusType TYPE_FAST_ORDER_BONUS
      = new CommissionBonusType("⏰", R.string.fast_order_bonus,
      FAST_ORDER_BONUS);
  public final static CommissionBonusType TYPE_SPILL_OVER_BONUS
      = new CommissionBonusType("🌊", R.string.spill_over_bonus,
        SPILL_OVER_BONUS);
  public final static CommissionBonusType TYPE_TEAM_BONUS
      = new CommissionBonusType("👤", R.string.team_bonus, BINARY_BONUS);
  public final static CommissionBonusType TYPE_CAR_BONUS
      = new CommissionBonusType("🚙", R.string.car_bonus, CAR_BONUS);
  public final static CommissionBonusType TYPE_LUCKY_SHOT_BONUS
      = new CommissionBonusType("🎯", R.string.lucky_shot_bonus,
      LUCKY_SHOT_BONUS);
  public final static CommissionBonusType TYPE_CONSUMER_BONUS
      = new CommissionBonusType("👜", R.string.consumer_bonus, CONSUMER_BONUS);

  /**
   * Holds all eight constants, with the unfiltered entry at index 0.
   */
  public static CommissionBonusType[] TYPES = new CommissionBonusType[8];
  static {
    TYPES[0] = TYPE_ALL_BONUS;
    TYPES[1] = TYPE_FIRST_ORDER_BONUS;
    TYPES[2] = TYPE_FAST_ORDER_BONUS;
    TYPES[3] = TYPE_SPILL_OVER_BONUS;
    TYPES[4] = TYPE_TEAM_BONUS;
    TYPES[5] = TYPE_CAR_BONUS;
    TYPES[6] = TYPE_LUCKY_SHOT_BONUS;
    TYPES[7] = TYPE_CONSUMER_BONUS;
  }


  public String emoji;
  public String name;
  /**
   * Null only for TYPE_ALL_BONUS. It is package-private so that Commission and CommissionSummary
   * can use it as a query value and as a JSON key.
   */
  String type_json_name;

  public CommissionBonusType(String emoji, int resId,
      String type_json_name) {
    this(emoji, BAIOApplication.getApplication()
        .getString(resId), type_json_name);
  }

  public CommissionBonusType(String emoji, String name, String type_json_name) {
    this.emoji = emoji;
    this.name = name;
    this.type_json_name = type_json_name;
  }

  @Override public String toString() {
    return emoji + " " + this.name;
  }

  /**
   * Declared after the constants, so they are already built when the block below fills the map:
   * seven entries, one per non-null JSON name.
   */
  static final Map<String, CommissionBonusType>
      BONUS_TYPE_MAP = new HashMap<>();
  static {
    BONUS_TYPE_MAP.put(TYPE_FIRST_ORDER_BONUS.type_json_name, TYPE_FIRST_ORDER_BONUS);
    BONUS_TYPE_MAP.put(TYPE_FAST_ORDER_BONUS.type_json_name, TYPE_FAST_ORDER_BONUS);
    BONUS_TYPE_MAP.put(TYPE_SPILL_OVER_BONUS.type_json_name, TYPE_SPILL_OVER_BONUS);
    BONUS_TYPE_MAP.put(TYPE_TEAM_BONUS.type_json_name, TYPE_TEAM_BONUS);
    BONUS_TYPE_MAP.put(TYPE_CAR_BONUS.type_json_name, TYPE_CAR_BONUS);
    BONUS_TYPE_MAP.put(TYPE_LUCKY_SHOT_BONUS.type_json_name, TYPE_LUCKY_SHOT_BONUS);
    BONUS_TYPE_MAP.put(TYPE_CONSUMER_BONUS.type_json_name, TYPE_CONSUMER_BONUS);
  }
  /**
   * Returns null for an unknown name and for null, since no null key is ever stored.
   */
  public static CommissionBonusType parse(String typeJSONStr) {
    return BONUS_TYPE_MAP.get(typeJSONStr);
  }
}

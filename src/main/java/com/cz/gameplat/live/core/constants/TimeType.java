package com.cz.gameplat.live.core.constants;

/**
 * 下注记录的时间类型：按哪一列筛选时间范围，默认按哪一列排序
 */
public enum TimeType {

    /**
     * Each constant pairs the code kept in QueryBetRecordParam.timeType with a filter column and a
     * default sort column.
     */
    BET_TIME(1, "bet_time", "bet_time"), // 下注时间
    /**
     * The only constant whose two columns differ.
     */
    STAT_TIME(2, "stat_time", "bet_time"), // 统计日期
    ADD_TIME(3, "add_time", "add_time"); // 采集时间

    private Integer value;
    private String field;
    private String orderField;

    TimeType(Integer value, String field, String orderField) {
        this.value = value;
        this.field = field;
        this.orderField = orderField;
    }

    /**
     * A null or unknown value gives BET_TIME.
     */
    public static TimeType getValue(Integer value) {
        for (TimeType type : TimeType.values()) {
            // Calling equals on the constant's own Integer means a null argument does not throw;
            // it matches nothing and falls through to BET_TIME.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return BET_TIME;
    }

    public String getField() {
        return field;
    }

    public String getOrderField() {
        return orderField;
    }
}
